/*
 * Parses a small resources document with BundleXmlHandler and checks how element text is gathered:
 * trimmed and entity-decoded, a nested data element's text kept as the child's altName, and the
 * parent's own text kept across the child.
 */
package com.gt.util.bundleExtractor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

public class BundleXmlHandlerTest {
	@Test
	public void textIsWholeTrimmedAndKeptAroundNestedData() {
		// The entry's URL sits between newlines and indentation and uses &amp;; RID_MENU has its
		// own text and an entry after a nested data element.
		String xml = "<resources>\n"
				+ "  <data resid=\"RID_LINK\" type=\"url\">\n"
				+ "    <entry lang=\"en_US\" name=\"Home\">\n      http://h/p?a=1&amp;b=2\n    </entry>\n"
				+ "  </data>\n"
				+ "  <data resid=\"RID_MENU\" type=\"menu\">\n"
				+ "    <data type=\"url\">RID_LINK</data>\n"
				+ "    Title\n"
				+ "    <entry lang=\"en_US\">after the child</entry>\n"
				+ "  </data>\n"
				+ "</resources>";
		BundleXmlHandler handler = new BundleXmlHandler();
		handler.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Map entries = (Map) handler.getResult();

		BundleEntry link = (BundleEntry) entries.get("RID_LINK");
		// Whitespace is trimmed and &amp; is decoded to &.
		assertEquals("http://h/p?a=1&b=2", link.getSubEntry("en_US").value);
		BundleEntry menu = (BundleEntry) entries.get("RID_MENU");
		assertEquals("RID_LINK", menu.getChild(0).getAltName());
		// The parent's text after its child still becomes its altName.
		assertEquals("Title", menu.getAltName());
		// An entry that follows a nested child is still attached to the parent.
		assertEquals("after the child", menu.getSubEntry("en_US").value);
	}
}
