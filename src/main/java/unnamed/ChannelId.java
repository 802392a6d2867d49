/*
 * Parses and formats a channel identifier that is either one short part or four parts, and records
 * in kind which layout matched. Every constructor ends in classify, either directly from four
 * strings or through parseTokens, which splits one string on the separator characters. classify
 * checks the part lengths and stores the parts with assignParts. toString then renders those parts
 * according to kind, joining four-part identifiers with the same separator used for parsing.
 */
package unnamed;

import java.util.StringTokenizer;

public final class ChannelId {
    /**
     * classify only ever sets 0, 1 or 2; the extra values that toString handles (10 to 13 and 20)
     * can only come from assigning this public field directly.
     */
    public int kind; // Recognized format: 0 short, 1 four-part, 2 invalid.
    public String first;
    public String second;
    public String third;
    public String fourth;
    /**
     * StringTokenizer treats every character of this string as a delimiter and collapses runs of
     * them, so "7  123" splits like "7 123".
     */
    public String separator = " ";

    /**
     * All parts are empty, so neither length check passes: kind becomes 2 and toString returns
     * "SYSTEM".
     */
    public ChannelId() {
        classify("", "", "", "");
    }

    public ChannelId(String towerNo, String lineNo, String hostNo,
            String userNo) {
        classify(towerNo, lineNo, hostNo, userNo);
    }

    public ChannelId(String partString, String sep) {
        // The separator must be set before parseTokens, because the tokenizer is built from it.
        separator = sep;
        parseTokens(partString);
    }

    private void classify(String towerNo, String lineNo, String hostNo,
            String userNo) {
        // Worked cases: ("", "42", "", "") gives kind 0 and prints "42"; ("7", "123", "45", "678")
        // gives kind 1 and prints "7 123 45 678"; any other length pattern blanks all four parts.
        if (towerNo.length() == 0 && lineNo.length() == 2) {
            this.kind = 0;
            assignParts("", lineNo, "", "");
        } else if (towerNo.length() == 1 && lineNo.length() == 3
                && hostNo.length() == 2 && userNo.length() == 3) {
            this.kind = 1;
            assignParts(towerNo, lineNo, hostNo, userNo);
        } else {
            this.kind = 2;
            // Unrecognized format
            assignParts("", "", "", "");
        }
    }

    private void parseTokens(String input) {
        // Use 'separator' to split into tokens
        StringTokenizer parser = new StringTokenizer(input, separator);
        // countTokens does not consume tokens. Counts other than one or four skip classify and
        // leave every field as initialized.
        if (parser.countTokens() == 1) {
            classify("", parser.nextToken(), "", "");
        } else if (parser.countTokens() == 4) {
            classify(parser.nextToken(), parser.nextToken(),
                    parser.nextToken(), parser.nextToken());
        }
    }

    private void assignParts(String towerNo, String lineNo, String hostNo,
            String userNo) {
        first = towerNo;
        second = lineNo;
        third = hostNo;
        fourth = userNo;
    }

    @Override
    public final String toString() {
        String label;

        switch (kind) {
            case 0:
            case 20:
                label = String.format("%s", second);
                break;
            case 1:
                label = String.format("%s%s%s%s%s%s%s", first, separator,
                        second, separator, third, separator, fourth);
                break;
            case 2:
            case 10:
            case 11:
            case 13:
                label = "SYSTEM";
                break;
            case 12:
                label = "GSM";
                break;
            default:
                label = "----";
                break;
        }

        return (label);
    }
}
