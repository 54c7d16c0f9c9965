package com.gt.util.bundleExtractor;

import com.gt.clientcore.GTConfig;
import com.gt.util.DownloadManager;
import com.gt.util.TreeNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Holds the downloaded company list and the bundle of the chosen company. Both downloads run on
 * their own thread (DownloadManager) and report there; the bundle zip is kept under the storage
 * folder, one file per platform.
 */
public class CompanyInfoMgr
{
	public interface OnHttpGetCompleteListener
	{
		void onComplete(boolean success);
	}

	private static final CompanyInfoMgr instance = new CompanyInfoMgr();

	public static CompanyInfoMgr getInstance()
	{
		return instance;
	}

	private List companies = null;
	private BundleExtractor bundle = null;

	/**
	 * Downloads and parses the list; success only when the list could be read. On failure the
	 * list held so far stays.
	 */
	public void fetchCompanyList(String url, final OnHttpGetCompleteListener l)
	{
		final String savePath = GTConfig.getStorageDir() + "/com_list.xml";
		DownloadManager dm = new DownloadManager();
		dm.setSavePath(savePath);
		dm.download(url, new DownloadManager.OnDownloadCompleteListener()
		{
			@Override
			public void onDownloadComplete(boolean success, File file)
			{
				if (success)
				{
					success = readCompanyList(file);
				}
				if (l != null)
				{
					l.onComplete(success);
				}
			}
		});
	}

	private boolean readCompanyList(File file)
	{
		try
		{
			InputStream in = new FileInputStream(file);
			try
			{
				CompanyListXmlHandler handler = new CompanyListXmlHandler();
				if (!handler.parse(in))
				{
					return false;
				}
				synchronized (this)
				{
					companies = (List) handler.getResult();
				}
				return true;
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Drops the loaded bundle, downloads the one of info's platform (packetUrl ends with "com=")
	 * and opens it. The listener is called in every case, with whether a bundle is now ready; a
	 * failed download opens the file an earlier download left, if any.
	 */
	public void updateBundle(String packetUrl, CompanyListXmlHandler.CompanyInfo info,
			final OnHttpGetCompleteListener l)
	{
		release();
		final String savePath = GTConfig.getStorageDir() + "/" + info.platform + ".zip";
		DownloadManager dm = new DownloadManager();
		dm.setSavePath(savePath);
		dm.download(packetUrl + info.platform, new DownloadManager.OnDownloadCompleteListener()
		{
			@Override
			public void onDownloadComplete(boolean success, File file)
			{
				BundleExtractor extractor = new BundleExtractor();
				extractor.setPath(savePath);
				boolean ready = extractor.loadBundle();
				synchronized (CompanyInfoMgr.this)
				{
					bundle = ready ? extractor : null;
				}
				if (l != null)
				{
					l.onComplete(ready);
				}
			}
		});
	}

	public synchronized List getCompanies()
	{
		return companies == null ? Collections.EMPTY_LIST : companies;
	}

	/**
	 * Null when the name is not in the list, or no list was downloaded.
	 */
	public synchronized CompanyListXmlHandler.CompanyInfo getCompany(String name)
	{
		for (Object o : getCompanies())
		{
			CompanyListXmlHandler.CompanyInfo info = (CompanyListXmlHandler.CompanyInfo) o;
			if (info.name != null && info.name.equals(name))
			{
				return info;
			}
		}
		return null;
	}

	public boolean hasCompany(String name)
	{
		return getCompany(name) != null;
	}

	public synchronized void release()
	{
		if (bundle != null)
		{
			bundle.close();
			bundle = null;
		}
	}

	public synchronized boolean isReady()
	{
		return bundle != null;
	}

	public synchronized BundleEntry.BundleSubEntry getSubEntry(String resId, String lang)
	{
		return bundle == null ? null : bundle.getUrlSubEntry(resId, lang);
	}

	public synchronized TreeNode getTree(String resId, String lang)
	{
		return bundle == null ? null : bundle.getMenuTree(resId, lang);
	}

	/**
	 * The entry's HTML page in lang, else its string; null without either.
	 */
	public synchronized String getBundleValue(String resId, String lang)
	{
		if (bundle == null)
		{
			return null;
		}
		String value = bundle.getHtmlText(resId, lang);
		return value != null ? value : bundle.getString(resId, lang);
	}

	/**
	 * The values of a URL entry in order, e.g. the "host:port" list of a server; null without.
	 */
	public synchronized String[] getStringArray(String resId)
	{
		return bundle == null ? null : bundle.getUrlValues(resId);
	}
}
