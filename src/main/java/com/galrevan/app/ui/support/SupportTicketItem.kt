package com.galrevan.app.ui.support

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.network.dto.TicketOut

class SupportTicketItem(private val items: List<TicketOut>, private val onOpen: (Int) -> Unit, private val language: String, private val vm: SupportViewModel) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(it: LazyItemScope, index: Int, composer: Composer, `$changed`: Int) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var `$dirty` = `$changed`
        // A zero under mask 6 means the state of `it` is unknown, so the composer is asked: 4
        // means changed and 2 means the same.
        if ((`$changed` and 6) == 0) {
            `$dirty` = `$changed` or if (composer.changed(it)) 4 else 2
        }
        // Same scheme for `index` under mask 48: 32 means changed and 16 means the same.
        if ((`$changed` and 48) == 0) {
            `$dirty` = `$dirty` or if (composer.changed(index)) 32 else 16
        }
        // The body is skipped only when the masked bits read 146, which holds the "same" values 2
        // and 16 for both inputs.
        if (composer.shouldExecute((`$dirty` and 147) != 146, `$dirty` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, `$dirty`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // Throws if the lazy list asks for an index past the end of `items`.
            val t: TicketOut = items[index]
            composer.startReplaceGroup(1453868462)
            sourceInformation(composer, "CN(t)*100@6110L6,100@6073L52,100@6192L6,100@6286L16,100@6304L811,100@6046L1069:SupportScreens.kt#6lpmla")
            val colors: CardColors = CardDefaults.cardColors(AppTheme.getTokens(composer, 6).surface, 0L, 0L, 0L, composer, 24576, 14)
            val border: BorderStroke = BorderStroke(1.0f.dp, AppTheme.getTokens(composer, 6).line)
            val shape: RoundedCornerShape = RoundedCornerShape(16.0f.dp)
            val modifier: Modifier = Modifier.fillMaxWidth()
            sourceInformationMarkerStart(composer, -1615662376, "CC(remember):SupportScreens.kt#9igjgp")
            // The click callback is rebuilt only when `onOpen` or the ticket instance changes.
            // Otherwise `clickable` keeps the same object.
            val invalid: Boolean = composer.changed(onOpen) or composer.changedInstance(t)
            var remembered: Any? = composer.rememberedValue()
            // `Composer.Empty` means nothing is stored yet, as on first composition.
            if (invalid || remembered == Composer.Empty) {
                remembered = SupportScreenOpenTicket(onOpen, t)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            Card(
                modifier.clickable(onClick = onClick),
                shape,
                colors,
                null,
                border,
                rememberComposableLambda(1058228406, true, SupportTicketCardContent(t, language, vm), composer, 54),
                composer,
                196608,
                8,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // The previous output is kept unchanged when both inputs are the same.
            composer.skipToGroupEnd()
        }
    }
}
