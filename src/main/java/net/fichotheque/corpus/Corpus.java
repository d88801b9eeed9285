/*
 * Holds a corpus's name, its ordered field keys and its fiches in load order.
 */
package net.fichotheque.corpus;

import java.util.ArrayList;
import java.util.List;

public class Corpus {

    private final String name;
    private final List<String> fieldKeyList;
    private final List<FicheMeta> ficheMetaList = new ArrayList<FicheMeta>();


    public Corpus(String name, List<String> fieldKeyList) {
        this.name = name;
        this.fieldKeyList = fieldKeyList;
    }

    /**
     * Prefixes the name, so contacts gives corpus_contacts.
     */
    public String getSubsetKey() {
        return "corpus_" + name;
    }

    public String getSubsetName() {
        return name;
    }

    public List<String> getFieldKeyList() {
        return fieldKeyList;
    }

    public List<FicheMeta> getFicheMetaList() {
        return ficheMetaList;
    }

    /**
     * Scans the fiches in order and returns the first whose id matches, or null.
     */
    public FicheMeta getFicheMetaById(int id) {
        return ficheMetaList.stream().filter(ficheMeta -> ficheMeta.getId() == id).findFirst().orElse(null);
    }

}
