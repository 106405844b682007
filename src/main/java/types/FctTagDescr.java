/*
 * Loads function groups and functions once, in the constructor, from a UTF-8 resource: group lines
 * become ComboBoxEntity items kept for getGroups, function lines are kept as raw string parts and
 * turned into new items on each getList call. Lines starting with # and lines with fewer than
 * three fields are skipped. A non-numeric group number on a group line fails at load time, while
 * the numbers of function lines are parsed only in getList.
 */
package types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The function groups and their functions, read from functions.txt beside this class. Each line
 * is "group;function;text"; a line with an empty function names the group itself.
 */
public class FctTagDescr {

    private final ArrayList<ComboBoxEntity> groups = new ArrayList<ComboBoxEntity>();
    private final ArrayList<String[]> functions = new ArrayList<String[]>();

    public FctTagDescr() {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                FctTagDescr.class.getResourceAsStream("functions.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                // The limit of 3 lets the text contain ';', for example "2;5;Horn; long" splits
                // into "2", "5" and "Horn; long".
                String[] parts = line.split(";", 3);
                if (line.startsWith("#") || parts.length < 3) {
                    continue;
                }
                if (parts[1].isEmpty()) {
                    int group = Integer.parseInt(parts[0]);
                    // value is the group written into swt, strap1 the key for getList
                    groups.add(new ComboBoxEntity(parts[2], group, group));
                } else {
                    functions.add(parts);
                }
            }
        } catch (IOException ex) {
            // A read error aborts construction of the descriptor.
            throw new IllegalStateException(ex);
        }
    }

    public ArrayList<ComboBoxEntity> getGroups() {
        return groups;
    }

    /**
     * The functions of one group; value is the function number written into swt.
     */
    public ArrayList<ComboBoxEntity> getList(int group) {
        // A new list is built on each call, so callers may change it freely; a group with no
        // functions gives an empty list.
        ArrayList<ComboBoxEntity> list = new ArrayList<ComboBoxEntity>();
        for (String[] f : functions) {
            if (Integer.parseInt(f[0]) == group) {
                // strap1 carries the group number, so each function item knows which group it came
                // from.
                list.add(new ComboBoxEntity(f[2], Integer.parseInt(f[1]), group));
            }
        }
        return list;
    }
}
