/*
 * Two independent helpers around java.util.zip. unzip streams entries from an archive into a
 * directory; zip walks a directory recursively and writes its files into one archive. Both copy in
 * 8 KB chunks. unzip reports failure as -1, while zip only prints the stack trace.
 */
package com.galrero.pbkit.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class PbZipUtil {
	/**
	 * 把 zipFile 解压到目录 destDir，返回解出的字节总数；出错返回 -1。
	 * 条目路径落在 destDir 之外的(如含 "..")跳过。
	 */
	public static long unzip(File zipFile, File destDir) {
		long total = 0;
		byte[] buffer = new byte[8192];
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			// The trailing separator makes the prefix test exact: with destDir /a/out, an entry
			// resolving to /a/outx/f is rejected, while /a/out/f passes.
			String destPath = destDir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(destDir, entry.getName());
				// Canonical paths resolve ".." segments, so entries that leave destDir are skipped
				// silently and add nothing to total.
				if (!out.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					// Directory entries only create directories; parents of file entries are made
					// below as well, so archives without directory entries still extract.
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				try (OutputStream os = new FileOutputStream(out)) {
					int n;
					// ZipInputStream.read returns -1 at the end of the current entry, not of the
					// archive, so this loop copies exactly one entry.
					while ((n = zis.read(buffer)) != -1) {
						os.write(buffer, 0, n);
						total += n;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Files written before the error stay on disk.
			return -1;
		}
		return total;
	}

	/** 把目录 srcDir 下的所有文件压缩到 destDir/zipName，条目路径相对于 srcDir */
	public static void zip(String srcDir, String destDir, String zipName) {
		File src = new File(srcDir);
		File dest = new File(destDir);
		if (!dest.exists()) {
			dest.mkdirs();
		}
		// Errors are printed and swallowed; the caller cannot tell whether the archive was
		// completed.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(dest, zipName)))) {
			addToZip(zos, src, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void addToZip(ZipOutputStream zos, File file, String base) throws IOException {
		if (file.isDirectory()) {
			// listFiles returns null for an unreadable directory, which is then left out.
			File[] children = file.listFiles();
			if (children == null) {
				return;
			}
			for (File child : children) {
				// Entry names are built relative to srcDir, and directories only add a prefix, so
				// empty directories produce no entry. Example: srcDir/a/b.txt becomes a/b.txt.
				addToZip(zos, child, base + child.getName() + (child.isDirectory() ? "/" : ""));
			}
			return;
		}
		// base is empty only when srcDir itself is a file, which is then stored under its own
		// name.
		zos.putNextEntry(new ZipEntry(base.isEmpty() ? file.getName() : base));
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				zos.write(buffer, 0, n);
			}
		}
		zos.closeEntry();
	}
}
