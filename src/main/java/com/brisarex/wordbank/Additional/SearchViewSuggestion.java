/*
 * Carries a dictionary word, its part of speech and its id as a search suggestion. The search bar
 * shows getBody, and the Parcelable methods write the three fields so the suggestion can be
 * rebuilt from a Parcel.
 */
package com.brisarex.wordbank.Additional;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * A dictionary word offered under the search bar while the user types.
 */
public class SearchViewSuggestion implements SearchSuggestion {
    private final String word;
    private final String partOfSpeech;
    private final int id;

    public SearchViewSuggestion(String word, String partOfSpeech, int id) {
        this.word = word;
        this.partOfSpeech = partOfSpeech;
        this.id = id;
    }

    @Override
    public String getBody() {
        return word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (word, then part of speech, then id) must match the read order in
        // createFromParcel, which passes the values straight to the constructor.
        dest.writeString(word);
        dest.writeString(partOfSpeech);
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<SearchViewSuggestion> CREATOR = new Parcelable.Creator<SearchViewSuggestion>() {
        @Override
        public SearchViewSuggestion createFromParcel(Parcel in) {
            return new SearchViewSuggestion(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public SearchViewSuggestion[] newArray(int size) {
            return new SearchViewSuggestion[size];
        }
    };
}
