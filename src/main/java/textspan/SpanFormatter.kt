package textspan

import android.text.SpannableString
import android.text.Spanned

object SpanFormatter {
    /**
     * The text with the span over all of it.
     */
    fun clickable(text: CharSequence, span: Any): CharSequence =
        SpannableString(text).apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
