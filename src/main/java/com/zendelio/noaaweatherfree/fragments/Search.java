/*
 * Searches the local airport database as the user types in a field that sits in the activity's
 * action bar, not in this fragment's layout. A global layout listener on the window finds the
 * current field and attaches the text watcher. Each edit clears the adapter and refills it from
 * DBHelper. Tapping a result hides the keyboard and the search bar, then replaces the main
 * container with that station's details and adds the step to the back stack.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zendelio.noaaweatherfree.MainActivity;
import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.adapters.SearchAdapter;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import java.util.ArrayList;

/**
 * Lists the airports matching the text typed in the action bar's search field; an empty field
 * lists nothing.
 */
public class Search extends Fragment {

    private SearchAdapter mSearchAdapter;
    private EditText mSearchField;
    /**
     * Holds the last typed text so that a newly attached field can be refilled with it. It starts
     * empty, so the first field starts blank.
     */
    private String mQuery = "";

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also runs for the setText made when a new field is attached, so the results are
            // rebuilt for the restored query.
            mQuery = s.toString();
            // Clearing first means an emptied field leaves an empty list instead of stale matches.
            mSearchAdapter.clear();
            if (mQuery.length() > 0) {
                mSearchAdapter.addAll(DBHelper.getInstance(getActivity()).getSearchResults(mQuery));
            }
        }
    };

    /**
     * MainActivity and StationDetails put a freshly inflated edit_text_actionbar into the action
     * bar whenever search is shown, so the watcher follows the current field and gives it the last
     * query back.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            EditText field = getActivity().findViewById(R.id.search_edit_text);
            // The identity check stops the watcher being added twice to the same field, since
            // layout passes happen often.
            if (field != null && field != mSearchField) {
                mSearchField = field;
                field.addTextChangedListener(mTextWatcher);
                field.setText(mQuery);
            }
        }
    };

    public Search() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.search_list);
        mSearchAdapter = new SearchAdapter(getActivity(), new ArrayList<Airport>());
        listView.setAdapter(mSearchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((MainActivity) getActivity()).hideKeyboard();
                ((MainActivity) getActivity()).hideSearch();
                // StationDetails gets the airport title and an empty string in the slot where
                // SelectAnAirport passes a country name. The back stack entry lets back return to
                // these results.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.main_container, StationDetails.newInstance(
                                mSearchAdapter.getItem(position).getTitle(), false, "", true))
                        .addToBackStack("Search")
                        .commit();
            }
        });
        // Registered on the decor view because the field is outside this fragment's view.
        // onDestroyView removes the listener so it does not keep running for a destroyed view.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    public void onDestroyView() {
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDestroyView();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
