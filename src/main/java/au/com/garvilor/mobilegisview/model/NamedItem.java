/*
 * Holds a public, mutable name that getName returns.
 */
package au.com.garvilor.mobilegisview.model;

public class NamedItem {
    public String name;

    public NamedItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
