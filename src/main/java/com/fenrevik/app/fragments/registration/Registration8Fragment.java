/*
 * Runs the nationality step of registration with a spinner over a shorter country list. When the
 * fragment starts, Registration8Task.getRequest fetches a saved code, and onNationality selects
 * the matching row. submit posts the selected code, and onNextStep posts Registration9Fragment or
 * an error exception to eventBus. The static codeToIndex map turns a code into a row, and each
 * request's loading indicator is turned off in these callbacks.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration8Task;

import java.util.HashMap;
import java.util.Map;

public class Registration8Fragment extends RegistrationFragment implements Registration8Task.Response {

	private static final Map<String, Integer> codeToIndex = new HashMap<String, Integer>();
	/**
	 * Array order sets the spinner rows, with the three-space prompt entry at row 0. For example,
	 * "BEL" sits at index 3. A code not in this list, such as one only found in the step 7 list,
	 * falls back to row 0.
	 */
	private static final AdapterItem[] adapterItems = new AdapterItem[]{
		new AdapterItem("   ", "Nationalität"),
		new AdapterItem("DEU", "Deutschland"),
		new AdapterItem("AUT", "Österreich"),
		new AdapterItem("BEL", "Belgien"),
		new AdapterItem("BGR", "Bulgarien"),
		new AdapterItem("DNK", "Dänemark"),
		new AdapterItem("EST", "Estland"),
		new AdapterItem("FIN", "Finnland"),
		new AdapterItem("FRA", "Frankreich"),
		new AdapterItem("GRC", "Griechenland"),
		new AdapterItem("IRL", "Irland"),
		new AdapterItem("ITA", "Italien"),
		new AdapterItem("HRV", "Kroatien"),
		new AdapterItem("LVA", "Lettland"),
		new AdapterItem("LTU", "Litauen"),
		new AdapterItem("LUX", "Luxemburg"),
		new AdapterItem("MLT", "Malta"),
		new AdapterItem("NLD", "Niederlande"),
		new AdapterItem("POL", "Polen"),
		new AdapterItem("PRT", "Portugal"),
		new AdapterItem("ROU", "Rumänien"),
		new AdapterItem("SWE", "Schweden"),
		new AdapterItem("SVK", "Slowakei"),
		new AdapterItem("SVN", "Slowenien"),
		new AdapterItem("ESP", "Spanien"),
		new AdapterItem("CZE", "Tschechische Republik"),
		new AdapterItem("HUN", "Ungarn"),
		new AdapterItem("GBR", "Vereinigtes Königreich"),
		new AdapterItem("CYP", "Zypern"),

		new AdapterItem("SRB", "Serbien"),
		new AdapterItem("TUR", "Türkei")
	};

	static {
		// This runs after the array initializer above, because static initializers run in textual
		// order.
		for (int i = 0; i < adapterItems.length; i++) {
			codeToIndex.put(adapterItems[i].code, i);
		}
	}

	public Registration8Fragment() {
		super(R.layout.fragment_registration_8);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Spinner spinner = view.findViewById(R.id.nationality);
		// The adapter is attached before onStart starts the load, so onNationality has rows to
		// select.
		StyledArrayAdapter<AdapterItem> adapter = new StyledArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, adapterItems, true);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ui.<Spinner>idAs(R.id.nationality).getView().setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		startLoading();
		Registration8Task.getRequest(this).execute();
	}

	@Override
	public void onNextStep(boolean success) {
		stopLoading();

		if (success)
			eventBus.post(new Registration9Fragment());
		else
			eventBus.post(new RuntimeException(getString(R.string.registration_step8_error)));
	}

	@Override
	void submit() {
		startLoading();

		// If the prompt row is still selected, its three-space code is posted unchanged.
		AdapterItem adapterItem = (AdapterItem) ui.<Spinner>idAs(R.id.nationality).getView().getSelectedItem();
		Registration8Task.postRequest(
			adapterItem.code,
			this
		).execute();
	}

	@Override
	public void onNationality(String code) {
		stopLoading();

		// A null or unlisted code gives no index, and the spinner falls back to row 0.
		Integer index = codeToIndex.get(code);
		ui.<Spinner>idAs(R.id.nationality).getView().setSelection(index == null ? 0 : index);
	}

	@Override
	public int getRegistrationProgress() {
		// This is a fixed progress value, one above the 6 returned by Registration7Fragment.
		return 7;
	}
}
