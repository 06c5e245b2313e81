package com.synevik.library.ui.helpers

import io.noties.markwon.MarkwonVisitor
import org.commonmark.node.SoftLineBreak

// Visitor that the markdown plugin in TextFormatUtils registers for soft line breaks.
object LineBreakRenderer : MarkwonVisitor.NodeVisitor<SoftLineBreak> {
    /**
     * The node's children are not visited here; only renderer.forceNewLine() runs.
     */
    override fun visit(renderer: MarkwonVisitor, node: SoftLineBreak) {
        renderer.forceNewLine()
    }
}
