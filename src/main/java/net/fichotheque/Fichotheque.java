/*
 * Keeps the data directory and an ordered, mutable list of corpora filled by the loader.
 */
package net.fichotheque;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.fichotheque.corpus.Corpus;

public class Fichotheque {

    private final File directory;
    private final List<Corpus> corpusList = new ArrayList<Corpus>();


    public Fichotheque(File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }

    public List<Corpus> getCorpusList() {
        return corpusList;
    }

    /**
     * Searches by exact name in list order; the first match wins and an unknown name yields null.
     */
    public Corpus getCorpus(String name) {
        return corpusList.stream().filter(corpus -> corpus.getSubsetName().equals(name)).findFirst().orElse(null);
    }

}
