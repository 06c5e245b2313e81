package com.synevik.library.ui.helpers

import io.noties.markwon.MarkwonVisitor
import org.commonmark.node.u

// Visitor that the markdown plugin in TextFormatUtils registers for u nodes.
object LineBreakRenderer : MarkwonVisitor.NodeVisitor<u> {
    /**
     * The node's children are not visited here; only renderer.l() runs.
     */
    override fun visit(renderer: MarkwonVisitor, node: u) {
        renderer.l()
    }
}
