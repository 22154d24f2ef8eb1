package renretia.c2.navigation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renretia.c2.model.Application;
import renretia.c2.model.Collection;

public class CollectionSelectionParser {

	/**
	 * "/apps/a1/collections/c1/x" yields groups "a1" and "c1". A slash must follow the collection
	 * segment, and either segment may be empty.
	 */
	private static final Pattern pattern = Pattern.compile("^/apps/([^/]*)/collections/([^/]*)/.*");

	/**
	 * Parse a request path for collection selection information and return if found.
	 *
	 * @param path the request path
	 * @return an object containing the collection information, null otherwise
	 */
	public static Collection parse(final String path) {
		// Pattern.matcher throws NullPointerException on a null path; the filter checks for null
		// first.
		Matcher matcher = pattern.matcher(path);
		Collection collection = null;

		if (matcher.matches()) {
			Application application = new Application(matcher.group(1));
			collection = new Collection(matcher.group(2), application);
		}

		return collection;
	}
}
