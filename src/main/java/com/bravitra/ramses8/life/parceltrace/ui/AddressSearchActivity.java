/*
 * Lets the user pick an address, either from addresses stored in the app's database or from a
 * remote search, and returns it to the caller. onCreate wires both lists and loads the stored ones
 * through makeAddressInfo and LocalfillData. onSearch starts an AddressSearchTask, which fetches
 * and parses results off the main thread through getAddressList and parseAddressInfo, then swaps
 * them into the search list on the main thread. Each adapter wraps one of the two lists held here,
 * so the lists are changed in place and the adapter is then notified. Tapping a row in either list
 * ends the activity with that AddressInfo under "addressSeq".
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;
import com.bravitra.ramses8.life.parceltrace.R;
import com.bravitra.ramses8.life.parceltrace.praise.AddressAdapter;
import com.bravitra.ramses8.life.parceltrace.praise.AddressInfo;
import com.bravitra.ramses8.life.parceltrace.praise.SearchAddressAdapter;
import com.bravitra.ramses8.life.parceltrace.util.CommonFunction;
import com.melmero.trendsave.util.StringDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

public class AddressSearchActivity extends BaseActivity {

    EditText edtAddress;
    private SearchAddressAdapter searchAdapter;
    private ListView pastAddressList, searchList;
    private AddressAdapter pastAdapter;
    private View footerView;
    ParcelTrace mApp;
    List<AddressInfo> pastAddressInfos = new ArrayList<AddressInfo>();
    List<AddressInfo> searchAddressInfos = new ArrayList<AddressInfo>();
    LinearLayout layout_pastList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_search);

        Intent intent = getIntent();
        String address = intent.getStringExtra("address");

        mApp = (ParcelTrace) getApplicationContext();

        layout_pastList = (LinearLayout) findViewById(R.id.layout_pastList);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtAddress.setText(address);

        pastAddressList = (ListView) findViewById(R.id.pastList);
        pastAdapter = new AddressAdapter(ctx,
                R.layout.list_item_address, pastAddressInfos);
        pastAddressList.setAdapter(pastAdapter);
        pastAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AddressInfo addressInfo = (AddressInfo) parent.getItemAtPosition(position);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("addressSeq", addressInfo);
                // Result code 1 is not RESULT_OK (-1), so the caller has to test for 1.
                setResult(1, resultIntent);
                finish();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer_trends_ave_list, null);

        searchList = (ListView) findViewById(R.id.searchList);
        searchList.addFooterView(footerView);

        searchAdapter = new SearchAddressAdapter(ctx,
                R.layout.list_item_address, searchAddressInfos);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AddressInfo addressInfo = (AddressInfo) parent.getItemAtPosition(position);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("addressSeq", addressInfo);
                setResult(1, resultIntent);
                finish();
            }
        });
        // The footer is added before setAdapter, so the ListView wraps the adapter in one that
        // supports footers. It is then removed at once, so it shows only while a search is
        // running.
        searchList.removeFooterView(footerView);
        makeAddressInfo();
    }

    public void makeAddressInfo() {

        try {
            // A failure here, or in LocalfillData, is only printed by the catch below, and the
            // past list stays as it was.
            Cursor cur = mApp.addressDBAdapter.fetchAddressInfo();

            LocalfillData(cur);

            // When nothing is stored, the whole past-address section is hidden, not shown as an
            // empty list.
            if (pastAddressInfos.size() == 0) {
                layout_pastList.setVisibility(View.GONE);
            } else
                layout_pastList.setVisibility(View.VISIBLE);

            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataSetChanged() {
        pastAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds pastAddressInfos from the cursor: column 1 is the sequence, 2 the address and 3 the
     * zip code, and column 0 is skipped. The constructor takes these in a different order:
     * address, zip code, sequence.
     */
    private void LocalfillData(Cursor cur) {
        // Clearing first keeps a reload from appending duplicates after the existing rows.
        pastAddressInfos.clear();
        while (cur.moveToNext()) {
            String addressSeq = cur.getString(1);
            String address = cur.getString(2);
            String zipCode = cur.getString(3);
            AddressInfo info = new AddressInfo(address, zipCode, addressSeq);
            pastAddressInfos.add(info);
        }
        cur.close();
        notifyDataSetChanged();
    }

    /**
     * Runs one address search. The query is the first execute argument, and the parsed list is
     * handed to onPostExecute.
     */
    private class AddressSearchTask extends
            AsyncTask<String, Void, List<AddressInfo>> {
        /**
         * When this is set, onPostExecute leaves the current results alone and shows no message.
         */
        private Exception e = null;

        @Override
        protected List<AddressInfo> doInBackground(String... params) {
            // Stays null only when both attempts throw. A null coming from parseAddressInfo also
            // passes through unchanged.
            List<AddressInfo> addressList = null;
            try {
                addressList = getAddressList(params[0]);
            } catch (Exception e) {
                // retry once before giving up
                try {
                    addressList = getAddressList(params[0]);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    this.e = e1;
                    e.printStackTrace();
                    // When both attempts fail, the first attempt's exception overwrites the
                    // retry's, so this.e holds the original error.
                    this.e = e;
                    addressList = null;
                }
            }
            return addressList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The footer serves as a loading row while the request is in flight.
            searchList.addFooterView(footerView);
        }

        @Override
        protected void onPostExecute(List<AddressInfo> result) {
            super.onPostExecute(result);

            // Removed before the outcome is checked, so the loading row goes away on success, on a
            // null result and on an exception alike.
            searchList.removeFooterView(footerView);

            if (this.e == null) {
                if (result != null) {
                    // the list shown changes here, on the main thread, as its adapter is told
                    searchAddressInfos.clear(); // 기존에 있던 정보 clear
                    searchAddressInfos.addAll(result);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    // A null result with no exception means the server answered with "has" false
                    // or the JSON could not be read. A popup activity then asks the user to search
                    // again.
                    Intent intent = new Intent(ctx, PushNotiPopup.class);
                    intent.putExtra("message",
                            "검색결과가 없거나 너무 많습니다.\n다시 검색해주세요");
                    PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, 0);
                    try {
                        pi.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A blocking network call, so it runs only from doInBackground. The query is URI-encoded, so
     * "a b" is sent as "a%20b", and the response is read as UTF-8.
     */
    public List<AddressInfo> getAddressList(String query)
            throws ParseException, IOException {
        String Url = String.format("http://www.parcel-service.example/api/get_full_address?q=%s", Uri.encode(query));
        String doc = CommonFunction.DownloadHtml_Old(Url, "UTF-8");
        return parseAddressInfo(doc);
    }


    /**
     * Expects an object with a boolean "has" and an array "data". Returns one AddressInfo per
     * array element, which may be an empty list, when "has" is true. Returns null when "has" is
     * false or when any step throws, such as malformed JSON or a missing field.
     */
    public List<AddressInfo> parseAddressInfo(String jsonString) {

        GsonBuilder gsonb = new GsonBuilder();
        // Every String field filled by this Gson instance goes through StringDeserializer.
        gsonb.registerTypeAdapter(String.class, new StringDeserializer());
        Gson gson = gsonb.create();
        try {
            JsonParser jp = new JsonParser();
            JsonObject jObject = jp.parse(jsonString).getAsJsonObject();
            if (jObject.get("has").getAsBoolean()) {
                JsonArray jArray = jObject.get("data").getAsJsonArray();
                List<AddressInfo> found = new ArrayList<AddressInfo>();
                for (JsonElement e : jArray) {
                    // Each array element is turned back into text and bound to AddressInfo by
                    // field name.
                    AddressInfo addressInfo = gson.fromJson(e.toString(),
                            AddressInfo.class);
                    found.add(addressInfo);
                }
                return found;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Searches for the field's current text and hides the keyboard, and it always returns false.
     * Each call starts a new task and does not cancel earlier ones, so whichever task finishes
     * last decides the list shown.
     */
    public boolean onSearch(View v) {
        String searchText = edtAddress.getText().toString();

        try {
            new AddressSearchTask().execute(searchText);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Uses the field's window token, so the keyboard that was opened for that field is the one
        // closed.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtAddress.getWindowToken(), 0);
        return false;
    }


}
