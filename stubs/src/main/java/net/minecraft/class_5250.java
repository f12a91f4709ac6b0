// Stand-in for Minecraft's mutable text: a literal with its formatting and appended texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class class_5250 implements class_2561 {
    private final String literal;
    private final List<class_2561> siblings = new ArrayList<>();
    public final Set<class_124> formatting = EnumSet.noneOf(class_124.class);

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_27695(formatting);
    }

    public class_5250 method_27695(class_124... formattings) {
        // Colours pile up in the set here; in Minecraft, a later colour replaces the earlier one.
        formatting.addAll(List.of(formattings));
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder string = new StringBuilder(literal);
        siblings.forEach(sibling -> string.append(sibling.getString()));
        return string.toString();
    }
}
