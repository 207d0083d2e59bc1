package zallavan.tlcmemoapply;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Lists the entries directly in a folder whose names match a wildcard pattern.
 */
public class FileSearch
{
	/**
	 * '*' matches any run of characters and '?' one character; every other character matches
	 * itself. A missing folder gives null.
	 */
	public File[] listFiles(String directoryPath, String fileName)
	{
		StringBuilder regex = new StringBuilder();
		for (char ch : fileName.toCharArray())
		{
			if (ch == '*') regex.append(".*");
			else if (ch == '?') regex.append('.');
			else regex.append(Pattern.quote(String.valueOf(ch)));
		}
		final Pattern pattern = Pattern.compile(regex.toString());
		return new File(directoryPath).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// matches() needs the whole name to fit, and folders are tested like files.
				return pattern.matcher(name).matches();
			}
		});
	}
}
