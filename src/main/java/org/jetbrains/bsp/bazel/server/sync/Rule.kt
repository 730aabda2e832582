/*
 * Turns the XML of a Bazel query into Rule objects keyed by label. parse reads only the root's
 * direct rule elements. Within each rule, child elements tagged rule-input or rule-output become
 * label lists. Every other child with a name attribute becomes an attribute whose values come from
 * values.
 */
package org.jetbrains.bsp.bazel.server.sync

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/** A rule of the build graph: its kind, its attributes' values, and its input and output labels. */
internal class Rule(
  val label: String,
  val kind: String,
  private val attributes: Map<String, List<String>>,
  val inputs: List<String>,
  val outputs: List<String>,
) {
  /** The attribute's values: one for a single value, the items of a list, keys and values in turn for a dict. */
  fun attr(name: String) = attributes[name].orEmpty()

  companion object {
    /** The rules of `bazel query --output=xml` output, by label. */
    fun parse(xml: String): Map<String, Rule> {
      // Blank input would make the XML parser throw, so it gives an empty map instead.
      if (xml.isBlank()) return emptyMap()
      val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml)))
      return document.documentElement.children().filter { it.tagName == "rule" }.map { rule ->
        val children = rule.children()
        fun labels(tag: String) = children.filter { it.tagName == tag }.map { it.getAttribute("name") }
        // A repeated attribute name keeps its last child, as associate does, and a repeated rule
        // label likewise keeps the last rule.
        Rule(rule.getAttribute("name"), rule.getAttribute("class"),
          children.filter { it.hasAttribute("name") && !it.tagName.startsWith("rule-") }.associate { it.getAttribute("name") to values(it) },
          labels("rule-input"), labels("rule-output"))
      }.associateBy { it.label }
    }

    // Without a value attribute, every descendant at any depth that has one contributes its value
    // in document order, so an element with none gives an empty list.
    private fun values(element: Element): List<String> =
      if (element.hasAttribute("value")) listOf(element.getAttribute("value"))
      else element.getElementsByTagName("*").let { nodes -> (0 until nodes.length).map { nodes.item(it) as Element } }
        .filter { it.hasAttribute("value") }.map { it.getAttribute("value") }

    private fun Element.children() = (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()
  }
}
