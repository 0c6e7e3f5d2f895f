/*
 * Shows a dictionary screen: a typed or suggested word is looked up first in the local Realm
 * dictionary table and then, when the network is available, in an online service whose rows are
 * appended to the same list. searchWord is the single entry point; it fills the list through
 * showDetailsOfWord and getWordDetailFromOnline and saves the query and language code to
 * preferences, which onStart and onNewWordDialogClose read back. onCreateView must run before any
 * search, because it creates the Realm handle, the request queue, the adapter and the language
 * arrays that every later step uses. Tapping a row opens the add-word dialog, which reports back
 * through onNewWordDialogClose.
 */
package com.brisarex.wordbank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.Additional.SearchViewSuggestion;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordInfo;
import com.brisarex.wordbank.adapters.DictionaryAdapter;
import com.brisarex.wordbank.newchathead.FloatingWidgetService;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DictionaryFragment extends Fragment  implements AddNewWordDialogFragment.OnAdNewWordDialogClose{
    /**
     * Rebuilt on every tap of the speak button and shut down in onDestroyView.
     */
    TextToSpeech tts;
    FloatingSearchView floatingSearchView;
    TextView tvWord, tvLoadingOnline;
    ImageButton ibSpeak, ibAddToMyList;
    SessionManager sessionManager;
    private Realm realm;
    ChipGroup chipGroup;
    RecyclerView recycler;
    DictionaryAdapter adapter;
    /**
     * Backing list of the adapter; cleared by showDetailsOfWord, then filled with local rows and
     * later extended with online rows.
     */
    ArrayList<WordInfo> adapterList;
    RequestQueue mRequestQueue;

    LinearLayout llDictionaryWordDetails;

    /**
     * Parallel arrays from resources, indexed by the saved language index: one gives the search
     * hint label, the other the code sent with a search.
     */
    String[] language_array, language_code_array;
    /**
     * Also used as the request tag, so a pending online lookup can be cancelled by a new search or
     * by onStop.
     */
    String TAG = "DictionaryFragment";
    final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 56;
    /**
     * Word handed in through setData; while it is non-null, every onStart searches it instead of
     * the saved query.
     */
    String searchWord;

    public void setData(String searchWord){
        this.searchWord = searchWord;
    }

    public DictionaryFragment(){
        searchWord = null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        sessionManager = new SessionManager(getContext());
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        log("onPrepareOptionsMenu");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Last searched word and language, saved by searchWord; "welcome" and "en" are used before
        // anything has been saved.
        String search_word = sessionManager.pref.getString(Tag.dictionaryQuery, "welcome");
        String language_code = sessionManager.pref.getString(Tag.saveLanguageCode, "en");

        if(searchWord == null){
            //opening dictionary
            searchWord(search_word, language_code);
        }
        else{
            searchWord(searchWord, language_code);
        }

    }

    /**
     * Starts the floating widget service, but from API 23 on only once the overlay permission is
     * granted; otherwise the system settings screen is opened and onActivityResult calls this
     * method again on return.
     */
    private void startService(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            }
            else{
                getActivity().startService(new Intent(getActivity(), FloatingWidgetService.class));
            }
        }
        else{
            // Below API 23 no runtime overlay check is made and the service is started directly.
            getActivity().startService(new Intent(getActivity(), FloatingWidgetService.class));
        }

    }
    /**
     * Shows the add-to-list button only when the word already exists in the user's Word table,
     * compared case-insensitively, so "Apple" matches a saved "apple".
     */
    private void setImageButtonForWord(String search_word){
        long wordCount = realm.where(Word.class)
                .equalTo("word", search_word, Case.INSENSITIVE)
                .count();
        if(wordCount > 0){
            //this word is added
            ibAddToMyList.setVisibility(View.VISIBLE);
        }
        else{
            ibAddToMyList.setVisibility(View.GONE);
        }
    }
    /**
     * Rebuilds the list from local data: the list is cleared for any language, but only the "en"
     * code adds rows, one per matching Dictionary record; other codes leave it empty until online
     * rows arrive.
     */
    private void showDetailsOfWord(String search_word, String language_code){
        adapterList.clear();

        tvWord.setText(search_word);
        setImageButtonForWord(search_word);
        //get the groups of this word

        if(language_code.equals("en")){

            //show detail in english only

            Dictionary result = realm.where(Dictionary.class).equalTo("word", search_word, Case.INSENSITIVE).findFirst();
            // Stays empty when no record matches, so the chip group shows no groups and each row
            // gets an empty group list.
            ArrayList<String> groups = new ArrayList<>();
            if(result!= null)
                groups = result.getSource();
            Functions.loadChipGroupNotCheckable(groups, chipGroup, sessionManager,getContext());

            RealmResults<Dictionary> realmResults = realm.where(Dictionary.class)
                    .equalTo("word", search_word, Case.INSENSITIVE)
                    .findAll();
            log("dictionary item found = "+realmResults.size());

            for(Dictionary dictionary: realmResults){
                WordInfo wordInfo = new WordInfo();
                wordInfo.word = dictionary.getWord();
                wordInfo.meaning = dictionary.getMeaning();
                wordInfo.partsOfSpeech =  dictionary.getPartsofspeech();
                // Local records carry no synonyms, so rows from here show an empty string.
                wordInfo.synonyms = "";
                wordInfo.exampleSentence = dictionary.getSentence();
                wordInfo.groups = groups;

                adapterList.add(wordInfo);
            }
        }

        // Called even when no rows were added, so an earlier word's rows disappear from the
        // screen.
        adapter.notifyDataSetChanged();

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dictionary, container, false);

        // Realm handle used by local lookups, suggestions and the saved-word check; these all
        // assume this line has run.
        realm = RealmController.with(getActivity()).getRealm();
        mRequestQueue  = Volley.newRequestQueue(getContext());
        sessionManager  = new SessionManager(getActivity());

        chipGroup = view.findViewById(R.id.chipGroup);
        floatingSearchView = view.findViewById(R.id.floating_search_view);
        floatingSearchView.inflateOverflowMenu(R.menu.dictionary_fragment_menu);
        ViewCompat.setElevation(floatingSearchView, 1.0f);
        tvWord = view.findViewById(R.id.tvWordDic);
        tvLoadingOnline = view.findViewById(R.id.tvLoadingOnline);
        tvLoadingOnline.setVisibility(View.GONE);
        ibAddToMyList = view.findViewById(R.id.ibAddToMyList);
        llDictionaryWordDetails = view.findViewById(R.id.llDictionaryWordDetails);
        ibSpeak = view.findViewById(R.id.ibSpeakDic);
        recycler = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        recycler.addItemDecoration(dividerItemDecoration);
        recycler.setLayoutManager(layoutManager);
        adapterList = new ArrayList<>();
        adapter = new DictionaryAdapter(getActivity(), adapterList);
        adapter.setOnItemClickListener(new DictionaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                log("Click  = "+view.getId());
                // A word may be added while the remaining count, which includes rewards, is above
                // zero or the user is premium; otherwise the buy dialog opens.
                int wordCount = Functions.getRemainingWordCountWithReward(sessionManager);
                if(wordCount > 0 || sessionManager.isPremium()){
                    //can add
                    WordInfo wordInfo  = adapterList.get(position);
                    AddNewWordDialogFragment addNewWordDialog = new AddNewWordDialogFragment();
                    addNewWordDialog.setValue(wordInfo,"add_dic");
                    // The target fragment lets the dialog call onNewWordDialogClose here once it
                    // closes.
                    addNewWordDialog.setTargetFragment(DictionaryFragment.this,213);
                    addNewWordDialog.show(getFragmentManager(),"from_dic");
                }
                else{
                    //user can't add more words
                    Functions.showBuyDialog(getContext());
                }
            }
        });
        recycler.setAdapter(adapter);
        ibSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new TextToSpeech engine is built on every tap, after the earlier one is shut
                // down; speaking happens only in onInit, after the engine is ready.
                if (tts != null) {
                    tts.shutdown();
                }
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // Rate 0.6 speaks slower than the normal rate of 1.0.
                            tts.setSpeechRate(0.6f);
                            int result = tts.setLanguage(Locale.US);
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                // The speak overload that takes an utterance id string exists from
                                // API 21; older versions pass the id in a parameter map instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // hashCode here belongs to the anonymous init listener, giving
                                    // a per-engine utterance id.
                                    String key = "" + hashCode();
                                    // Reads the word from tvWord at speaking time, so it speaks
                                    // whatever word is shown once the engine is ready.
                                    tts.speak(tvWord.getText().toString(), TextToSpeech.QUEUE_FLUSH, null,key);
                                } else {
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                                    tts.speak(tvWord.getText().toString(), TextToSpeech.QUEUE_FLUSH, params);
                                }
                            }
                        } else {
                            Log.e("TTS", "Initialization Failed!");
                        }
                    }
                });
            }
        });
        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Suggestions need at least two characters ("ab" queries, "a" does not) and come
                // only for English; otherwise the current suggestions are left as they are.
                if(newQuery.length() > 1){
                    if(Functions.isSearchLanguageEnglish(sessionManager)){
                        //show suggestions for english word
                        RealmResults<Dictionary> realmResults = realm.where(Dictionary.class)
                                .beginsWith("word",newQuery, Case.INSENSITIVE)
                                .distinct("word")
                                .findAll();
                        ArrayList<SearchViewSuggestion> suggestions = new ArrayList<>();
                        // At most six prefix matches are shown, one per distinct word; with three
                        // matches the loop runs three times.
                        for(int i=0;i<Math.min(6,realmResults.size());i++){
                            Dictionary dictionary  = realmResults.get(i);
                            suggestions.add(new SearchViewSuggestion(dictionary.getWord(), dictionary.getPartsofspeech(), dictionary.getId()));
                        }
                        floatingSearchView.swapSuggestions(suggestions);
                    }
                }


            }
        });

        floatingSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View view, ImageView imageView, TextView iv_textview, SearchSuggestion searchSuggestion, int pos) {
                iv_textview.setText(searchSuggestion.getBody());
            }
        });

        floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                SearchViewSuggestion suggestion = (SearchViewSuggestion) searchSuggestion;
                String search_word = suggestion.getBody();
                // Suggestions come only from the English dictionary, so the English code is used
                // regardless of the selected language.
                String language_code = "en";


                searchWord(search_word, language_code);
                hideKeyboardFrom(getContext(), floatingSearchView);

            }

            @Override
            public void onSearchAction(String s) {

                log("onSearchAction");

                // Uses the code at the saved language index, so the dialog choice affects typed
                // searches only.
                int selectedLanguageIndex = Functions.getSelectedLanguageIndex(sessionManager);
                String language_code = language_code_array[selectedLanguageIndex];
                searchWord(s , language_code);

            }
        });
        floatingSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                int action_id = item.getItemId();
                switch (action_id){
                    case R.id.action_language:
                        showLanguageChooserDialog();
                        break;
                    case R.id.action_popup_dictionary:
                        startService();
                        break;
                }
            }
        });
        // Must be loaded before setFloatingSearchHint, which indexes language_array, and before
        // any search action reads language_code_array.
        language_array = getResources().getStringArray(R.array.array_language);
        language_code_array = getResources().getStringArray(R.array.array_lang_code);
        setFloatingSearchHint();
        return view;
    }

    /**
     * Sets the search text and clears suggestions, shows local rows at once, then either starts
     * the online lookup or shows an offline note; the word and code are saved even when nothing is
     * found.
     */
    private void searchWord(String search_word, String language_code){

        floatingSearchView.setSearchText(search_word);
        floatingSearchView.clearSuggestions();

        showDetailsOfWord(search_word, language_code);
        if(Functions.isNetworkAvailable(getContext())){
            getWordDetailFromOnline(search_word , language_code);
        }
        else{
            tvLoadingOnline.setText("You are offline. Get more online.");
            tvLoadingOnline.setVisibility(View.VISIBLE);
        }

        // These saved values are what onStart reopens and what onNewWordDialogClose uses to
        // refresh the button.
        sessionManager.editor.putString(Tag.dictionaryQuery, search_word).apply();
        sessionManager.editor.putString(Tag.saveLanguageCode, language_code).apply();
    }

    private void setFloatingSearchHint(){
        int selectedLanguageIndex = Functions.getSelectedLanguageIndex(sessionManager);
        // For example, with index 0 naming English the hint reads "Search(English)".
        floatingSearchView.setSearchHint("Search("+language_array[selectedLanguageIndex]+")");
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showLanguageChooserDialog(){
        int selectedLanguageIndex = Functions.getSelectedLanguageIndex(sessionManager);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial);
        dialogBuilder.setTitle("Select language");

        dialogBuilder.setSingleChoiceItems(language_array,selectedLanguageIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Saves the chosen index and refreshes the hint; the shown word is not searched
                // again.
                sessionManager.editor.putInt(Tag.savedLanguageIndex, i).commit();
                setFloatingSearchHint();
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();


    }
    /**
     * Fetches definitions from the server address saved in preferences (a built-in default
     * otherwise), passing the encoded word and the language code as query parameters, and appends
     * the parsed rows to adapterList after the local rows.
     */
    private void getWordDetailFromOnline(final String word, String language_code){
        String url  = sessionManager.pref.getString(Tag.dictionaryServer, "https://googledictionaryapi.eu-gb.mybluemix.net/")+"?define="+Uri.encode(word)+"&lang="+language_code;
        tvLoadingOnline.invalidate();
        tvLoadingOnline.setText("Loading information from online");
        // Stays visible until a response or error arrives; success hides it or replaces it with
        // "No words found."
        tvLoadingOnline.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);

                        // a single entry comes without the surrounding array
                        if(!response.startsWith("["))
                            response = "[" + response + "]";

                        try {

                            JsonParser parser = new JsonParser();
                            JsonArray array = (JsonArray) parser.parse(response);
                            log("length = "+array.size());


                            ArrayList<WordInfo> wordInfoArrayList = new ArrayList<>();

                            // Entries are read in order while their word equals the searched word
                            // ignoring case; the first entry for another word ends the loop, and
                            // later entries are not read.
                            for(int i=0;i<array.size();i++){
                                JsonObject jsonObject = array.get(i).getAsJsonObject();

                                String word_name = jsonObject.get("word").getAsString();

                                if(word.toLowerCase().equals(word_name.toLowerCase())){
                                    //same word
                                    JsonObject jsonMeaning = jsonObject.getAsJsonObject("meaning");
                                    log("i = "+i+"   "+jsonMeaning.toString());


                                    // Each key of the meaning object is a part of speech, and its
                                    // array holds one object per sense.
                                    Iterator<Map.Entry<String,JsonElement>> keys = jsonMeaning.entrySet().iterator();
                                    while( keys.hasNext() ){

                                        Map.Entry<String,JsonElement> entry = keys.next();
                                        String key = entry.getKey();
                                        JsonArray value = jsonMeaning.getAsJsonArray(key);
                                        log("key = "+key);
                                        log("value = "+value.toString());
                                        for(int j=0;j<value.size();j++){
                                            JsonObject text_json = value.get(j).getAsJsonObject();

                                            // Fields absent from a sense default to empty strings;
                                            // a sense without a definition adds no row.
                                            String definition = "";
                                            if(text_json.has("definition"))
                                                definition = text_json.get("definition").getAsString();
                                            String example_sentence = "";
                                            if(text_json.has("example"))
                                                example_sentence = text_json.get("example").getAsString();
                                            String synonyms = "";
                                            if(text_json.has("synonyms")){

                                                Type listType = new TypeToken<List<String>>(){}.getType();
                                                // The synonym array is joined into one string, so
                                                // ["big","large"] becomes "big, large".
                                                synonyms = TextUtils.join(", ", (List<String>) new Gson().fromJson(text_json.getAsJsonArray("synonyms"),listType));
                                            }
                                            if(definition.length()>0){
                                                WordInfo info = new WordInfo();
                                                info.word = word;
                                                info.partsOfSpeech = key;
                                                info.meaning = definition;
                                                info.exampleSentence = example_sentence;
                                                info.synonyms = synonyms;
                                                // Groups are looked up again in Realm for each row
                                                // rather than taken from the local lookup.
                                                info.groups = Functions.getGroupFromWord(realm, word);
                                                //add to adapter list

                                                wordInfoArrayList.add(info);
                                            }


                                        }


                                    }
                                }
                                else
                                    break;
                            }
                            // Appended, not replacing, so local rows stay at the top.
                            adapterList.addAll(wordInfoArrayList);
                            adapter.notifyDataSetChanged();
                            log( "adapterList.size() = "+adapterList.size());
                            // Counts local rows as well, so the message shows only when neither
                            // source gave a row.
                            if(adapterList.size() == 0){
                                tvLoadingOnline.setText("No words found.");
                                tvLoadingOnline.setVisibility(View.VISIBLE);
                            }
                            else{
                                tvLoadingOnline.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            // On a parse failure the rows built so far are dropped and the label
                            // is hidden without a message.
                            e.printStackTrace();
                            tvLoadingOnline.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        tvLoadingOnline.setVisibility(View.GONE);
                    }
                });





// Add the request to the RequestQueue, after cancelling the one for an earlier word, whose
        // answer would otherwise be appended to this word's rows.
        stringRequest.setTag(TAG);
        mRequestQueue.cancelAll(TAG);
        mRequestQueue.add(stringRequest);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Checked for null because onStop may run without onCreateView having created the queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made in onCreateView; a new view gets a new queue.
        mRequestQueue.stop();
        if (tts != null) {
            tts.shutdown();
        }
    }

    void log(String message){
        Log.d("DictionaryFragment", message);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns from the overlay settings screen; the permission is checked again and, if now
        // granted, startService launches the widget service.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {

            //Check if the permission is granted or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) { //Permission is not available
                    Log.d("ScreenOverLay", "Failed");
                } else { //Permission is available
                    Log.d("ScreenOverLay", "Screen overlay detected");
                    startService();
                }
            }
        }
    }
    private void makeToast(String s){
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the add-word dialog set as a child of this fragment; it refreshes the add button
     * for the last saved query, which is the word on screen.
     */
    @Override
    public void onNewWordDialogClose(String from) {
        //when word is added to bank
        Log.d("DictionaryFragment", "tag = "+from);

        String search_word = sessionManager.pref.getString(Tag.dictionaryQuery, "welcome");
        setImageButtonForWord(search_word);
    }
}
