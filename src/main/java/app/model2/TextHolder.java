/*
 * Holds one string fixed at construction; no setter exists.
 */
package app.model2;

public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
