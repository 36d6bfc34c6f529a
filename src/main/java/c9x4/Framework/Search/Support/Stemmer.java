package c9x4.Framework.Search.Support;

import java.util.Map;

/**
 * Turns English nouns between their singular and plural forms for keyword searches.
 */
public abstract class Stemmer {

  // words that are the same in both forms
  private static final FinalSet<String> uncountable = new FinalSet<String>("aircraft", "bison", "cattle", "deer",
      "equipment", "fish", "furniture", "information", "luggage", "money", "moose", "news", "police", "rice",
      "series", "sheep", "species", "swine", "trout");

  // singular to plural
  private static final FinalMap<String, String> irregular = new FinalMap<String, String>("child", "children", "foot",
      "feet", "goose", "geese", "louse", "lice", "man", "men", "mouse", "mice", "ox", "oxen", "person", "people",
      "tooth", "teeth", "woman", "women", "leaf", "leaves", "knife", "knives", "life", "lives", "wife", "wives",
      "wolf", "wolves", "half", "halves", "shelf", "shelves", "loaf", "loaves", "thief", "thieves", "calf", "calves",
      "hero", "heroes", "potato", "potatoes", "tomato", "tomatoes", "echo", "echoes", "quiz", "quizzes",
      "cactus", "cacti", "criterion", "criteria", "phenomenon", "phenomena", "analysis", "analyses",
      "crisis", "crises", "thesis", "theses", "index", "indices", "matrix", "matrices");

  /** True when the word is a plural form. */
  public static boolean isPlural(String word) {
    word = clean(word);
    if (word.length() < 3 || uncountable.contains(word)) {
      return false;
    }
    if (irregular.containsValue(word)) {
      return true;
    }
    if (irregular.containsKey(word) || word.endsWith("ss") || word.endsWith("us") || word.endsWith("is")) {
      return false;
    }
    return word.endsWith("s");
  }

  /** The singular of a plural word; other words come back as they are. */
  public static String stem(String word) {
    String w = clean(word);
    if (!isPlural(w)) {
      return word;
    }
    for (Map.Entry<String, String> e : irregular.entrySet()) {
      if (e.getValue().equals(w)) {
        return e.getKey();
      }
    }
    if (w.endsWith("ies") && w.length() > 4) {
      return w.substring(0, w.length() - 3) + "y";
    }
    if (w.endsWith("sses") || w.endsWith("shes") || w.endsWith("ches") || w.endsWith("xes") || w.endsWith("zes")) {
      return w.substring(0, w.length() - 2);
    }
    return w.substring(0, w.length() - 1);
  }

  /** The plural of a singular word; plural and uncountable words come back as they are. */
  public static String pluralize(String word) {
    String w = clean(word);
    if (w.length() == 0 || uncountable.contains(w) || isPlural(w)) {
      return word;
    }
    if (irregular.containsKey(w)) {
      return irregular.get(w);
    }
    if (w.endsWith("y") && w.length() > 1 && "aeiou".indexOf(w.charAt(w.length() - 2)) < 0) {
      return w.substring(0, w.length() - 1) + "ies";
    }
    if (w.endsWith("s") || w.endsWith("sh") || w.endsWith("ch") || w.endsWith("x") || w.endsWith("z")) {
      return w + "es";
    }
    return w + "s";
  }

  private static String clean(String word) {
    return word == null ? "" : word.trim().toLowerCase();
  }
}
