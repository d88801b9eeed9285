/*
 * Stores one fiche row as raw values aligned with its corpus's field keys.
 */
package net.fichotheque.corpus;

public class FicheMeta {

    private final Corpus corpus;
    private final String[] values;


    public FicheMeta(Corpus corpus, String[] values) {
        this.corpus = corpus;
        this.values = values;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public String getSubsetKey() {
        return corpus.getSubsetKey();
    }

    /**
     * The first value is the id, parsed again on each call.
     */
    public int getId() {
        return Integer.parseInt(values[0]);
    }

    /**
     * A key the corpus lacks yields an empty string rather than an index.
     */
    public String getValue(String fieldKey) {
        int index = corpus.getFieldKeyList().indexOf(fieldKey);
        return (index < 0) ? "" : values[index];
    }

}
