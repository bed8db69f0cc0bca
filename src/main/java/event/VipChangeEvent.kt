/*
 * An empty class with no members, so only its type can carry meaning.
 */
package event

class VipChangeEvent
