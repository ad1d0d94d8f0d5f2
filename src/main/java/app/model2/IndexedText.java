/*
 * Pairs an int index with a string, both fixed at construction; the constructor takes the index
 * first.
 */
package app.model2;

public class IndexedText {

    private String text;
    private int index;

    public IndexedText(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

}
