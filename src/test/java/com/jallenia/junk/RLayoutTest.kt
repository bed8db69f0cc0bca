/*
 * Checks that the static fields of R$layout hold 2131427431 through 2131429430, which is 2000
 * values with none repeated or skipped, and that two named fields hold the given values.
 */
package com.jallenia.junk

import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Modifier

class RLayoutTest {
    @Test fun theLayoutIdsAreTwoThousandConsecutiveValuesOneFieldEach() {
        val fields = `R$layout`::class.java.declaredFields.filter { Modifier.isStatic(it.modifiers) }
        val values = fields.map { it.getInt(null) }.sorted()
        assertEquals((2131427431..2131429430).toList(), values)
        assertEquals(2131427875, `R$layout`.layoutIdUpperC7)
        assertEquals(2131429352, `R$layout`.layoutIdUpperZLowerZ)
    }
}
