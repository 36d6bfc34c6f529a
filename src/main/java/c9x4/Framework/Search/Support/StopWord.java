package c9x4.Framework.Search.Support;

import c9x4.Framework.Core.Common;

/**
 * common search stop words
 */
public abstract class StopWord {

  /**
   * Leading and trailing spaces let indexOf(" word ") match whole tokens only.
   */
  private static final String stops = " mr mrs ms a all almost also although an and any are as at be because been both but"
          + " by can could d did do does either for from had has have having he her here hers him his how however"
          + " i if in into is it its just ll me might my no non nor not of on one only onto or our ours s shall she should since so some still such"
          + " t than that the their them then there therefore these they this those though through thus to too until ve"
          + " very was we were what when where whether which while who whose why will with would"
          + " yet you your yours . & , * | ~ ' % # $ ";

  public static boolean isAStopWord(String word) {
    // Case-sensitive, so callers must pass lowercase words.
    return(stops.indexOf(" " + word + " ")>-1);
  }
  /**
   * removes stop words, escapes reserved characters and strips removable ones
   * 
   * @param keyword
   * @return string
   */
  public static String removeStops(String keyword) {
    StringBuffer buffer = new StringBuffer();
    // take care of the basics first by removing stopwords and extra spaces
    String values[] = Common.split(keyword, ' ');
    for (String value : values) {
      // Standalone punctuation tokens are dropped here. The loops below handle such characters
      // inside words.
      if (stops.indexOf(" " + value.toLowerCase() + " ")<0) {
        buffer.append(value).append(" ");
      }
    }
    // trim off dangling space
    keyword = buffer.toString().trim();
    
    // escape reserved characters in the solr search string
    for (String s : escaped) {
      keyword = Common.replace(keyword,s,"\\"+s);
    }
    // ~, $ and , are deleted rather than escaped.
    for (String s : removes) {
      keyword = Common.replace(keyword,s);
    }
    return keyword;
  }
  
  private static final String[] removes = new String[]{"~","$",","};
  private static final String[] escaped = new String[]{".","&","*","|","%","#"};

}
