/*
 * Opens a zip bundle from a path and parses its resources XML into a map of top-level entries
 * keyed by resource id. It then serves typed lookups: strings and URL sub entries by language,
 * HTML and image files named from an entry's alt name plus a locale or density suffix, and menu
 * trees. Calls go setPath, then loadBundle, then lookups, then close. Every lookup returns null
 * while no entries are loaded. An HTML or image entry whose alt name carries the "@resid\" marker
 * is resolved by recursing on that alt name as a resource id.
 */
package com.gt.util.bundleExtractor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.gt.util.DownloadManager;
import com.gt.util.TreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.util.ByteArrayBuffer;

public class BundleExtractor
{
	/**
	 * Name of the zip entry parsed by loadBundle; change it before loading to read a different
	 * file.
	 */
	public String resourcesFileName = "resources.xml";

	private String path = null;
	private ZipFile zipFile = null;
	/**
	 * Resource id mapped to BundleEntry for top-level data elements only; nested ones are reached
	 * through getChild.
	 */
	private Map entries = null;

	public void setPath(String value)
	{
		path = value;
	}

	/**
	 * Returns true only when the zip opens and parsing yields at least one entry. A null or empty
	 * path returns false without touching state. An IOException clears entries.
	 */
	public boolean loadBundle()
	{
		boolean rv = false;

		if (path != null && !path.isEmpty())
		{
			try
			{
				zipFile = new ZipFile(path);
				rv = parseResources(resourcesFileName);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				entries = null;
				rv = false;
			}
		}

		return rv;
	}

	public void close()
	{
		if (zipFile != null)
		{
			try
			{
				zipFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * A missing XML entry returns false and leaves entries as they were.
	 */
	private boolean parseResources(String xmlName)
	{
		boolean rv = false;

		InputStream entryStream = getEntryStream(xmlName);
		if (entryStream != null)
		{
			BundleXmlHandler xmlHandler = new BundleXmlHandler();
			xmlHandler.parse(entryStream);
			entries = (Map) xmlHandler.getResult();

			rv = hasEntries();
		}

		return rv;
	}

	public boolean hasEntries()
	{
		return entries != null && entries.size() != 0;
	}

	/**
	 * Returns null when no zip is open, the name is absent, or opening fails. The caller must
	 * close the stream it gets.
	 */
	public InputStream getEntryStream(String entryName)
	{
		InputStream rv = null;

		if (zipFile != null)
		{
			ZipEntry zipEntry = zipFile.getEntry(entryName);

			if (zipEntry != null)
			{
				try
				{
					rv = zipFile.getInputStream(zipEntry);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return rv;
	}

	public BundleEntry getBundleEntry(String resId)
	{
		if (entries == null) return null;

		BundleEntry rv = (BundleEntry) entries.get(resId);

		return rv;
	}

	/**
	 * Returns null if the id is missing, the entry is not STRING, or no sub entry has that lang.
	 * Sub entries without a language sit in the list, not the map, so they are never found here. A
	 * found sub entry with no text yields "".
	 */
	public String getString(String resId, String lang)
	{
		String rv = null;

		BundleEntry entry = getBundleEntry(resId);

		if (entry != null
				&& entry.entryType == BundleEntry.BundleEntryType.STRING)
		{
			BundleEntry.BundleSubEntry subEntry = entry.getSubEntry(lang);
			if (subEntry != null)
			{
				rv = subEntry.value == null ? "" : subEntry.value;
			}
		}
		
		return rv;
	}

	public BundleEntry.BundleSubEntry getUrlSubEntry(String resId,
			String lang)
	{
		BundleEntry entry = getBundleEntry(resId);
		if (entry != null
				&& entry.entryType == BundleEntry.BundleEntryType.URL)
		{
			return entry.getSubEntry(lang);
		}

		return null;
	}

	/**
	 * Values follow getSubEntry(i), which is HashMap order when the entry has language-keyed sub
	 * entries. No sub entries gives null, not an empty array.
	 */
	public String[] getUrlValues(String resId)
	{
		String[] rv = null;

		BundleEntry entry = getBundleEntry(resId);
		if (entry != null
				&& entry.entryType == BundleEntry.BundleEntryType.URL)
		{
			int n = entry.getSubEntryCount();
			if (n != 0)
			{
				rv = new String[n];
				for (int i = 0; i < n; i++)
				{
					rv[i] = entry.getSubEntry(i).value;
				}
			}
		}

		return rv;
	}

	/**
	 * The locale suffix goes before the last dot. For example, alt name "help/about.html" with
	 * "zh_CN" gives "help/about-zh_CN.html", and with "fr" gives "help/about.html". An alt name
	 * with no dot makes substring throw, and null is returned.
	 */
	public String getHtmlPath(String resId, String lang)
	{
		String rv = null;

		BundleEntry entry = getBundleEntry(resId);
		if (entry != null
				&& entry.entryType == BundleEntry.BundleEntryType.HTML)
		{

			if (!entry.isAltNameResId())
			{
				String entryName = entry.getAltName();

				String ext = FilenameUtils.getExtension(entryName);
				String baseName;
				try
				{
					baseName = entryName.substring(0, entryName.lastIndexOf(".")); //$NON-NLS-1$
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
					return rv;
				}

				rv = String.format("%s%s.%s", baseName, BundleEntry.getLocaleSuffix(lang), ext); //$NON-NLS-1$
			}
			else
			{
				rv = getHtmlPath(entry.getAltName(), lang);
			}
		}

		return rv;
	}

	public InputStream getHtmlStream(String resId, String lang)
	{
		String path = getHtmlPath(resId, lang);
		return path == null ? null : getEntryStream(path);
	}

	/**
	 * Bytes are decoded as UTF-8. Returns null when no file resolves or the read yields no buffer,
	 * and the stream is closed in that case.
	 */
	public String getHtmlText(String resId, String lang)
	{
		InputStream stream = getHtmlStream(resId, lang);
		if(null!=stream)
		{
			ByteArrayBuffer buffer = DownloadManager.readStream(stream);

			if(null!=buffer)
			{
				try
				{
					return new String(buffer.toByteArray(),"UTF-8"); //$NON-NLS-1$
				}
				catch(UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					stream.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Works like getHtmlPath but inserts a density suffix. For example, "icons/logo.png" with HDPI
	 * opens "icons/logo-hdpi.png". The resource id is passed as the drawable's source name. Null
	 * results when the file is missing.
	 */
	public Drawable getDrawable(String resKey, BundleEntry.ScreenDPI screenDpi)
	{
		Drawable rv = null;

		BundleEntry entry = getBundleEntry(resKey);
		if (entry != null
				&& entry.entryType == BundleEntry.BundleEntryType.IMAGE)
		{

			if (!entry.isAltNameResId())
			{
				String entryName = entry.getAltName();

				String ext = FilenameUtils.getExtension(entryName);
				String baseName;
				try
				{
					baseName = entryName.substring(0, entryName.lastIndexOf(".")); //$NON-NLS-1$
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
					return rv;
				}

				InputStream is = getEntryStream(String.format("%s%s.%s" //$NON-NLS-1$
						, baseName, BundleEntry.getDpiSuffix(screenDpi), ext));
				
				if(null!=is)
				{
		            rv = BitmapDrawable.createFromStream(is, entry.resId);
		            try
					{
						is.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				rv = getDrawable(entry.getAltName(), screenDpi);
			}
		}

		return rv;
	}

	/**
	 * A MENU node becomes a submenu item, and its children are built under the node that addChild
	 * returns. A URL node becomes a leaf whose title and link come from the URL entry named by its
	 * alt name in lang. That leaf is skipped if no sub entry matches. Nodes of any other type, and
	 * their children, are ignored.
	 */
	private void buildMenu(TreeNode parent, BundleEntry node, String lang)
	{
		TreeNode currParent = parent;

		if (node != null && (node.entryType == BundleEntry.BundleEntryType.MENU ||
				node.entryType == BundleEntry.BundleEntryType.URL))
		{
			BundleMenu menu = new BundleMenu();

			if (node.entryType == BundleEntry.BundleEntryType.MENU)
			{
				menu.isMenu = true;

				if (node.isNameResId())
				{
					// A resource-id name is looked up as a STRING entry, so the title is null if
					// that lookup fails.
					menu.title = getString(node.getName(), lang);
				}
				else
				{
					menu.title = node.getAltName();
				}

				currParent = currParent.addChild(menu);

				int childCount = node.getChildCount();
				for (int i = 0; i < childCount; i++)
				{
					// read children now
					buildMenu(currParent, node.getChild(i), lang);
				}
			}
			else
			{
				menu.isMenu = false;

				BundleEntry.BundleSubEntry subEntry = getUrlSubEntry(node.getAltName(), lang);
				
				if (subEntry != null)
				{
					menu.title = subEntry.name;
					menu.url = subEntry.value;

					currParent.addChild(menu);
				}
			}
		}
	}

	/**
	 * The sentinel lets buildMenu attach the root like any child. A MENU entry always adds exactly
	 * one child, which is returned, and any other key yields null.
	 */
	public TreeNode getMenuTree(String resKey, String lang)
	{
		
		TreeNode rv = null;

		BundleEntry entry = getBundleEntry(resKey);
		
		if (entry != null
				&& entry.entryType == BundleEntry.BundleEntryType.MENU)
		{
			TreeNode sentinel = new TreeNode(null); // sentinel node -> TreeNode<BundleMenu>
			buildMenu(sentinel, entry, lang);
			if (sentinel.getChildCount() == 1)
			{
				rv = sentinel.getChild(0);
			}
		}

		return rv;
	}
}
