/*
 * Keeps a selection of fiches as runs of consecutive fiches from the same corpus.
 */
package net.fichotheque.corpus;

import java.util.ArrayList;
import java.util.List;

public class Fiches {

    private final List<Entry> entryList = new ArrayList<Entry>();


    public List<Entry> getEntryList() {
        return entryList;
    }

    /**
     * A new entry opens only when the corpus differs, by identity, from the last entry's. For
     * example, contacts/1, contacts/3, projects/2, contacts/5 give three entries, with the two
     * contacts runs kept apart.
     */
    public void add(FicheMeta ficheMeta) {
        int size = entryList.size();
        if (size == 0 || entryList.get(size - 1).corpus != ficheMeta.getCorpus()) {
            entryList.add(new Entry(ficheMeta.getCorpus()));
        }
        entryList.get(entryList.size() - 1).ficheMetaList.add(ficheMeta);
    }


    public static class Entry {

        private final Corpus corpus;
        private final List<FicheMeta> ficheMetaList = new ArrayList<FicheMeta>();


        private Entry(Corpus corpus) {
            this.corpus = corpus;
        }

        public Corpus getCorpus() {
            return corpus;
        }

        public List<FicheMeta> getFicheMetaList() {
            return ficheMetaList;
        }

    }

}
