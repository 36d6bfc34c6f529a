/*
 * Holds one search word in singular and plural form, both empty by default.
 */
package c9x4.Framework.Search;

class SearchKeyword {
	/*	Members		*/
	public String singleValue = "";
	public String pluralValue = "";
}
