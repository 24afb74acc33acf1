package com.sysabex.akademi.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayList;

/**
 * List tags (ul, ol, li) in CMS HTML texts: each item starts on its own line, indented by its
 * depth, with a bullet in ul and a running number in ol.
 */
public class MyTagHandler implements Html.TagHandler {

    /**
     * One entry per open list, innermost last: null for ul, the last item number for ol.
     */
    private final ArrayList<Integer> lists = new ArrayList<Integer>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                lists.add(tag.equalsIgnoreCase("ol") ? Integer.valueOf(0) : null);
            } else if (!lists.isEmpty()) {
                lists.remove(lists.size() - 1);
            }
            newLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            newLine(output);
            if (opening) {
                for (int i = 1; i < lists.size(); i++)
                    output.append("    ");
                Integer number = lists.isEmpty() ? null : lists.get(lists.size() - 1);
                if (number == null) {
                    output.append("• ");
                } else {
                    lists.set(lists.size() - 1, number + 1);
                    output.append(String.valueOf(number + 1)).append(". ");
                }
            }
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n')
            output.append("\n");
    }
}
