package c9x4.Framework.Core;

/**
 * Boolean checks for form input values; each returns false rather than throwing on a value that
 * fails.
 */
public class Validation {

    /**
     * Letters are matched after lowercasing, so uppercase input passes.
     */
    private static final String _alpha_acceptable = ".0123456789abcdefghijklmnopqrstuvwxyz_ ";
    private static final String _email_acceptable = "0123456789abcdefghijklmnopqrstuvwxyz-_";

    public static boolean testAlpha(String value) {
        boolean good = true;
        String s = value.toLowerCase();
        int at = 0;

        for (char ch : s.toLowerCase().toCharArray()) {
            if (ch == '@') {
                // At most one '@' is accepted: "a.b@c" passes, "a@b@c" fails, and "" passes.
                if (++at > 1) {
                    return false;
                }
            } else if (_alpha_acceptable.indexOf(ch) < 0) {
                return false;
            }
        }

        return good;
    }

    public static boolean testEmail(String value) {
        boolean ok = true;
        boolean no = false;
        int len = value.length();

        // len counts the untrimmed value, but the loop below runs on the trimmed, lowercased text.
        if ((Common.empty(value) == true) || (len < 3)) {
            return no;
        } else {
            String s = value.trim().toLowerCase();

            // # of period chars after the AT symbol
            int period_count = 0;

            // # of AT symbols
            int count = 0;

            char ch;
            for (int i = 0; i < s.length(); i++) {

                // Get the current char:
                ch = s.charAt(i);

                if (ch == '@') {
                    // if there's more than 1 we bail:
                    if (++count > 1) {
                        return no;
                    }
                } else if (ch == '.') {
                    // No period as the first char:
                    if (i < 1) {
                        return no;
                    } // No two periods next to each other:
                    else if (s.charAt(i - 1) == '.') {
                        return no;
                    } else if (count > 0) {
                        period_count++;
                    }
                } else if ((ch == ' ') || (_email_acceptable.indexOf(ch) < 0)) {
                    return no;
                }
            }

            // Exactly one AT symbol is required:
            if (count != 1) {
                return no;
            } // At least one period must follow the AT symbol
            else if (period_count > 0) {
                // A leading period, two periods in a row, a space or a '+' each fail; "a@b" fails
                // for having no period after the '@'.
                return ok;
            } else {
                return no;
            }
        }
    }

    public static boolean testMinimum(String value, int minimum) {
        boolean ok = true;

        // The length of the string:
        int ln = value.trim().length();

        // If < 1, assume they mean, "required", or "not empty"
        if (minimum < 1) {
            // A minimum below 1 means non-empty after trimming, so ("  ", 0) fails and ("  ab ",
            // 3) fails.
            if (ln <= 0) {
                ok = false;
            }
        } // Otherwise require at least minimum chars
        else if (ln < minimum) {
            ok = false;
        }

        return ok;
    }

    /**
     * True when at least two words are separated by spaces. Only ' ' separates words, so
     * "one\ttwo" counts as one word.
     */
    public static boolean testMultiWord(String value) {

        // Counts words that are followed by a space
        String s = value.trim();
        boolean inword = false;
        int total = 0;

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                if (inword == true) {
                    inword = false;
                    if (++total > 1) {
                        // Returns early once two words have been closed by spaces.
                        return true;
                    }
                }
            } else {
                inword = true;
            }
        }

        return (total + (inword ? 1 : 0)) > 1;
    }

    public static boolean testPhone(String value) {
        // Checked after the Common.replace passes for "(", ")" and "-" and a trim: at least 10
        // characters that satisfy Common.numeric.
        String s = Common.replace(Common.replace(Common.replace(value, "("), ")"), "-").trim();
        return ((testMinimum(s, 10) == true) && (Common.numeric(s) == true)) ? true : false;
    }

    public static boolean testText(String value) {
        return (Common.empty(value) == false) ? true : false;
    }

    public static boolean testValidText(String value) {

        boolean ok = true;
        // Values under 100 characters always pass. Longer ones fail only when a single word
        // exceeds 120 characters, counting a space inserted after each "\", ">" and "&" as a word
        // break.
        if (value.length() >= 100) {

            // Swap new-lines:
            String s = value.replace("\n", " ");

            // Swap back-slash:
            s = s.replace("\\", "\\ ");

            // Swap greater-than:
            s = s.replace(">", "> ");

            // Swap x/amp:
            s = s.replace("&", "& ");

            // Swap another time:
            s = s.replace('\n', ' ');

            // Split into words:
            String[] arr = Common.split(s, " ");

            // For each word:
            for (String word : arr) {

                // If the length of 1 word is larger then 120, this is not valid:
                if (word.length() > 120) {
                    return false;
                }
            }
            return ok;
        }

        return ok;
    }

    /**
     * "12345-6789" is checked as "123456789"; at least 5 characters that satisfy Common.numeric
     * are required.
     */
    public static boolean testZip(String value) {
        String s = Common.replace(value, "-").trim();
        return ((testMinimum(s, 5) == true) && (Common.numeric(s) == true)) ? true : false;
    }
}
