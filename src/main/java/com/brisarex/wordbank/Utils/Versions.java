package com.brisarex.wordbank.Utils;

import java.util.List;

/**
 * The versions document on the server: the version codes still in use and how many words a
 * rewarded video gives.
 */
public class Versions {
    public int video_reward;
    public List<Long> codes;

    /**
     * The empty public constructor and public fields let the document map onto this class. Field
     * names must match the document's keys.
     */
    public Versions() {
    }
}
