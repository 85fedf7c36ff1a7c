package com.galrevan.app.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.galrevan.app.R
import com.galrevan.app.ui.formatShortDate
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.network.dto.TicketOut

internal class SupportTicketCardContent(private val t: TicketOut, private val language: String, private val vm: SupportViewModel) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(`$this$Card`: ColumnScope, `$composer`: Composer, `$changed`: Int) {
        sourceInformation(`$composer`, "C101@6326L771:SupportScreens.kt#6lpmla")
        // The card body is skipped only when the bits under mask 17 read 16.
        if (`$composer`.shouldExecute((`$changed` and 17) != 16, `$changed` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(1058228406, `$changed`, -1, "com.galrevan.app.ui.support.SupportScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SupportScreens.kt:101)")
            }
            val padding: Modifier = Modifier.padding(16.0f.dp)
            val space: Arrangement.Vertical = Arrangement.spacedBy(8.0f.dp)
            sourceInformationMarkerStart(`$composer`, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
            // Children are stacked at the start edge with an 8dp gap between them. The 16dp
            // padding is applied through the node's modifier.
            val measurePolicy: MeasurePolicy = columnMeasurePolicy(space, Alignment.Start, `$composer`, 6)
            sourceInformationMarkerStart(`$composer`, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh")
            val keyHash: Int = `$composer`.compositeKeyHashCode.hashCode()
            val localMap: CompositionLocalMap = `$composer`.currentCompositionLocalMap
            val materialized: Modifier = `$composer`.materializeModifier(padding)
            val constructor: () -> ComposeUiNode = ComposeUiNode.Constructor
            sourceInformationMarkerStart(`$composer`, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp")
            // Layout nodes can only be emitted through a valid applier, otherwise this fails at
            // once.
            if (`$composer`.applier !is Applier<*>) {
                invalidApplier()
            }
            `$composer`.startReusableNode()
            // On first composition a new node is built. On recomposition the existing node is
            // reused and only updated.
            if (`$composer`.inserting) {
                `$composer`.createNode(constructor)
            } else {
                `$composer`.useNode()
            }
            val updater = Updater<ComposeUiNode>(`$composer`)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            updater.set(keyHash, ComposeUiNode.SetCompositeKeyHash)
            updater.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            // The padding modifier is applied to the node only after the reconcile step.
            updater.set(materialized, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(`$composer`, 2093002350, "C89@4557L9:Column.kt#2w3rfo")
            val columnScope: ColumnScope = ColumnScopeInstance
            sourceInformationMarkerStart(`$composer`, 954062050, "C102@6434L112,103@6607L10,103@6571L89,105@6811L91,105@6921L6,105@6957L10,105@6806L172:SupportScreens.kt#6lpmla")

            // Row with the type and state badges
            val rowSpace: Arrangement.Horizontal = Arrangement.spacedBy(6.0f.dp)
            sourceInformationMarkerStart(`$composer`, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
            val rowModifier: Modifier = Modifier
            // The badges sit side by side, 6dp apart, aligned to the top.
            val rowPolicy: MeasurePolicy = rowMeasurePolicy(rowSpace, Alignment.Top, `$composer`, 6)
            sourceInformationMarkerStart(`$composer`, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh")
            val rowKeyHash: Int = `$composer`.compositeKeyHashCode.hashCode()
            val rowLocalMap: CompositionLocalMap = `$composer`.currentCompositionLocalMap
            val rowMaterialized: Modifier = `$composer`.materializeModifier(rowModifier)
            val rowConstructor: () -> ComposeUiNode = ComposeUiNode.Constructor
            sourceInformationMarkerStart(`$composer`, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp")
            if (`$composer`.applier !is Applier<*>) {
                invalidApplier()
            }
            `$composer`.startReusableNode()
            if (`$composer`.inserting) {
                `$composer`.createNode(rowConstructor)
            } else {
                `$composer`.useNode()
            }
            val rowUpdater = Updater<ComposeUiNode>(`$composer`)
            rowUpdater.set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            rowUpdater.set(rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            rowUpdater.set(rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
            rowUpdater.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            rowUpdater.set(rowMaterialized, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(`$composer`, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            val rowScope: RowScope = RowScopeInstance
            sourceInformationMarkerStart(`$composer`, 927487987, "C102@6498L17,102@6492L24,102@6524L19,102@6518L26:SupportScreens.kt#6lpmla")
            // Type badge first, then state badge. Both labels come from the ticket's raw values.
            Badge(typeLabel(t.type, `$composer`, 0), false, `$composer`, 0, 2)
            Badge(stateLabel(t.state, `$composer`, 0), false, `$composer`, 0, 2)
            sourceInformationMarkerEnd(`$composer`)
            sourceInformationMarkerEnd(`$composer`)
            // Closes the row node. The start markers opened above are ended in reverse order.
            `$composer`.endNode()
            sourceInformationMarkerEnd(`$composer`)
            sourceInformationMarkerEnd(`$composer`)
            sourceInformationMarkerEnd(`$composer`)

            val title: String = t.title
            val titleMedium: TextStyle = MaterialTheme.getTypography(`$composer`, 6).titleMedium
            // The title uses titleMedium in bold weight.
            Text(title, null, 0L, null, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleMedium, `$composer`, 1572864, 0, 131006)
            // A blank description, including one made only of whitespace, shows no text at all.
            if (!t.description.isBlank()) {
                // Each branch opens its own group key. Switching between blank and non-blank swaps
                // the whole group instead of reusing slots that don't match.
                `$composer`.startReplaceGroup(954324898)
                sourceInformation(`$composer`, "104@6768L6,104@6717L64")
                Text(t.description, null, AppTheme.getTokens(`$composer`, 6).muted, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 3, 0, null, null, `$composer`, 0, 24576, 245754)
            } else {
                `$composer`.startReplaceGroup(954386402)
            }
            `$composer`.endReplaceGroup()
            // `take(10)` keeps only the leading date part of the timestamp. For example,
            // "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD". A shorter string is kept whole and does
            // not throw.
            Text(
                stringResource(R.string.support_posted_on, arrayOf<Any>(t.createdAt.take(10).formatShortDate(language)), `$composer`, 0),
                null, AppTheme.getTokens(`$composer`, 6).muted, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                MaterialTheme.getTypography(`$composer`, 6).bodySmall, `$composer`, 0, 0, 131066,
            )
            // Vote buttons appear only for public tickets whose type is exactly "feature". The
            // comparison is case-sensitive.
            if (t.isPublic && t.type == "feature") {
                `$composer`.startReplaceGroup(2109005025)
                sourceInformation(`$composer`, "106@7057L18,106@7042L33")
                sourceInformationMarkerStart(`$composer`, 2109005490, "CC(remember):SupportScreens.kt#9igjgp")
                // The vote callback is rebuilt only when the view model or the ticket instance
                // changes. Otherwise `VoteButtons` receives the same object.
                val invalid: Boolean = `$composer`.changedInstance(vm) or `$composer`.changedInstance(t)
                var remembered: Any? = `$composer`.rememberedValue()
                if (invalid || remembered == Composer.Empty) {
                    remembered = SupportVoteAction(vm, t)
                    `$composer`.updateRememberedValue(remembered)
                }
                @Suppress("UNCHECKED_CAST")
                val onVote = remembered as (String) -> Unit
                sourceInformationMarkerEnd(`$composer`)
                VoteButtons(t, onVote, `$composer`, 0)
            } else {
                // An empty group with its own key keeps the slot layout matching when voting
                // becomes unavailable.
                `$composer`.startReplaceGroup(954678050)
            }
            // This single end call closes whichever group either branch opened.
            `$composer`.endReplaceGroup()
            sourceInformationMarkerEnd(`$composer`)
            sourceInformationMarkerEnd(`$composer`)
            // Closes the column node. It must pair with the `startReusableNode` above, after the
            // row's node was closed.
            `$composer`.endNode()
            sourceInformationMarkerEnd(`$composer`)
            sourceInformationMarkerEnd(`$composer`)
            sourceInformationMarkerEnd(`$composer`)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // The previous card body is kept unchanged when the skip test passes.
            `$composer`.skipToGroupEnd()
        }
    }
}
