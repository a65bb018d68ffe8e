/*
 * Loads an icon from a resource found relative to a class, or returns null when the resource is
 * missing.
 */
package dev.gui;

import java.net.URL;

import javax.swing.ImageIcon;

public class ResourceUtils {

    public static ImageIcon loadImageIcon(Class<?> aClass, String aName) {
        URL url = aClass.getResource(aName);
        return url != null ? new ImageIcon(url) : null;
    }
}
