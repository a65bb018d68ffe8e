/*
 * Lays a container and all its children out left to right or right to left, following the default
 * locale's language.
 */
package dev.gui;

import java.awt.ComponentOrientation;
import java.awt.Container;
import java.util.Locale;

public class UIUtils {

    public static void applyComponentOrientation(Container aContainer) {
        aContainer.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
    }
}
