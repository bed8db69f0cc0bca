package di

/**
 * A marker interface.
 */
interface DependencyComponent
