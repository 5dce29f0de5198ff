/*
 * Runs one registration step where the user gives a place and picks a country from a spinner. When
 * the fragment starts, Registration7Task.getRequest fetches saved values, and onCountry puts them
 * into the place field and the spinner. submit posts the typed place and the selected country code
 * through Registration7Task.postRequest. onNextStep then posts either the next step's fragment or
 * an exception to eventBus. The static codeToIndex map turns a country code back into a spinner
 * row, and every request turns on the loading indicator that these callbacks turn off.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.fenrevik.app.R;
import com.fenrevik.app.api.registration.Registration7Task;

import java.util.HashMap;
import java.util.Map;

public class Registration7Fragment extends RegistrationFragment implements Registration7Task.Response {

	/**
	 * Maps each country code to its position in countryItems. That position is also its spinner
	 * row, because the adapter in onViewCreated is built from the same array in the same order.
	 * The map is filled once by the static block and shared by all instances. A repeated code
	 * would keep only its last index, since put overwrites.
	 */
	final static Map<String, Integer> codeToIndex = new HashMap<String, Integer>();
	/**
	 * Array order sets the spinner rows. Row 0 is a prompt entry whose code is three spaces, and
	 * it is the fallback row in onCountry. Reordering entries is consistent, because codeToIndex
	 * is derived from this array. For example, "DEU" is index 1 and "AUT" is index 2, so
	 * codeToIndex.get("AUT") gives 2.
	 */
	final static AdapterItem[] countryItems = new AdapterItem[]{
		new AdapterItem("   ", "Geburtsland"),
		new AdapterItem("DEU", "Deutschland"),
		new AdapterItem("AUT", "Österreich"),
		new AdapterItem("AFG", "Afghanistan"),
		new AdapterItem("EGY", "Ägypten"),
		new AdapterItem("ALA", "Aland"),
		new AdapterItem("ALB", "Albanien"),
		new AdapterItem("DZA", "Algerien"),
		new AdapterItem("ASM", "Amerikanisch-Samoa"),
		new AdapterItem("VIR", "Amerikanische Jungferninseln"),
		new AdapterItem("AND", "Andorra"),
		new AdapterItem("AGO", "Angola"),
		new AdapterItem("AIA", "Anguilla"),
		new AdapterItem("ATA", "Antarktis"),
		new AdapterItem("ATG", "Antigua und Barbuda"),
		new AdapterItem("GNQ", "Äquatorialguinea"),
		new AdapterItem("ARG", "Argentinien"),
		new AdapterItem("ARM", "Armenien"),
		new AdapterItem("ABW", "Aruba"),
		new AdapterItem("AZE", "Aserbaidschan"),
		new AdapterItem("ETH", "Äthiopien"),
		new AdapterItem("AUS", "Australien"),
		new AdapterItem("BHS", "Bahamas"),
		new AdapterItem("BHR", "Bahrain"),
		new AdapterItem("BGD", "Bangladesch"),
		new AdapterItem("BRB", "Barbados"),
		new AdapterItem("BEL", "Belgien"),
		new AdapterItem("BLZ", "Belize"),
		new AdapterItem("BEN", "Benin"),
		new AdapterItem("BMU", "Bermuda"),
		new AdapterItem("BTN", "Bhutan"),
		new AdapterItem("BOL", "Bolivien"),
		new AdapterItem("BIH", "Bosnien und Herzegowina"),
		new AdapterItem("BWA", "Botswana"),
		new AdapterItem("BVT", "Bouvetinsel"),
		new AdapterItem("BRA", "Brasilien"),
		new AdapterItem("BRN", "Brunei"),
		new AdapterItem("BGR", "Bulgarien"),
		new AdapterItem("BFA", "Burkina Faso"),
		new AdapterItem("BDI", "Burundi"),
		new AdapterItem("CHL", "Chile"),
		new AdapterItem("CHN", "China"),
		new AdapterItem("COK", "Cookinseln"),
		new AdapterItem("CRI", "Costa Rica"),
		new AdapterItem("CIV", "Cote d'Ivoire"),
		new AdapterItem("DNK", "Dänemark"),
		new AdapterItem("DMA", "Dominica"),
		new AdapterItem("DOM", "Dominikanische Republik"),
		new AdapterItem("DJI", "Dschibuti"),
		new AdapterItem("ECU", "Ecuador"),
		new AdapterItem("SLV", "El Salvador"),
		new AdapterItem("ERI", "Eritrea"),
		new AdapterItem("EST", "Estland"),
		new AdapterItem("FLK", "Falklandinseln"),
		new AdapterItem("FRO", "Färöer"),
		new AdapterItem("FJI", "Fidschi"),
		new AdapterItem("FIN", "Finnland"),
		new AdapterItem("FRA", "Frankreich"),
		new AdapterItem("GUF", "Französisch-Guayana"),
		new AdapterItem("PYF", "Französisch-Polynesien"),
		new AdapterItem("GAB", "Gabun"),
		new AdapterItem("GMB", "Gambia"),
		new AdapterItem("GEO", "Georgien"),
		new AdapterItem("GHA", "Ghana"),
		new AdapterItem("GIB", "Gibraltar"),
		new AdapterItem("GRD", "Grenada"),
		new AdapterItem("GRC", "Griechenland"),
		new AdapterItem("GRL", "Grönland"),
		new AdapterItem("GBR", "Großbritannien"),
		new AdapterItem("GLP", "Guadeloupe"),
		new AdapterItem("GUM", "Guam"),
		new AdapterItem("GTM", "Guatemala"),
		new AdapterItem("GGY", "Guernsey"),
		new AdapterItem("GIN", "Guinea"),
		new AdapterItem("GNB", "Guinea-Bissau"),
		new AdapterItem("GUY", "Guyana"),
		new AdapterItem("HTI", "Haiti"),
		new AdapterItem("HMD", "Heard und McDonaldinseln"),
		new AdapterItem("HND", "Honduras"),
		new AdapterItem("HKG", "Hongkong"),
		new AdapterItem("IND", "Indien"),
		new AdapterItem("IDN", "Indonesien"),
		new AdapterItem("IRQ", "Irak"),
		new AdapterItem("IRN", "Iran"),
		new AdapterItem("IRL", "Irland"),
		new AdapterItem("ISL", "Island"),
		new AdapterItem("ISR", "Israel"),
		new AdapterItem("ITA", "Italien"),
		new AdapterItem("JAM", "Jamaika"),
		new AdapterItem("JPN", "Japan"),
		new AdapterItem("YEM", "Jemen"),
		new AdapterItem("JEY", "Jersey"),
		new AdapterItem("JOR", "Jordanien"),
		new AdapterItem("CYM", "Kaimaninseln"),
		new AdapterItem("KHM", "Kambodscha"),
		new AdapterItem("CMR", "Kamerun"),
		new AdapterItem("CAN", "Kanada"),
		new AdapterItem("XKX", "Kosovo"),
		new AdapterItem("CPV", "Kap Verde"),
		new AdapterItem("KAZ", "Kasachstan"),
		new AdapterItem("QAT", "Katar"),
		new AdapterItem("KEN", "Kenia"),
		new AdapterItem("KGZ", "Kirgisistan"),
		new AdapterItem("KIR", "Kiribati"),
		new AdapterItem("CCK", "Kokosinseln"),
		new AdapterItem("COL", "Kolumbien"),
		new AdapterItem("COM", "Komoren"),
		new AdapterItem("COG", "Republik Kongo"),
		new AdapterItem("COD", "Demokratische Republik Kongo"),
		new AdapterItem("HRV", "Kroatien"),
		new AdapterItem("CUB", "Kuba"),
		new AdapterItem("KWT", "Kuwait"),
		new AdapterItem("LAO", "Laos"),
		new AdapterItem("LSO", "Lesotho"),
		new AdapterItem("LVA", "Lettland"),
		new AdapterItem("LBN", "Libanon"),
		new AdapterItem("LBR", "Liberia"),
		new AdapterItem("LBY", "Libyen"),
		new AdapterItem("LIE", "Liechtenstein"),
		new AdapterItem("LTU", "Litauen"),
		new AdapterItem("LUX", "Luxemburg"),
		new AdapterItem("MAC", "Macao"),
		new AdapterItem("MDG", "Madagaskar"),
		new AdapterItem("MWI", "Malawi"),
		new AdapterItem("MYS", "Malaysia"),
		new AdapterItem("MDV", "Malediven"),
		new AdapterItem("MLI", "Mali"),
		new AdapterItem("MLT", "Malta"),
		new AdapterItem("MAR", "Marokko"),
		new AdapterItem("MHL", "Marshallinseln"),
		new AdapterItem("MTQ", "Martinique"),
		new AdapterItem("MRT", "Mauretanien"),
		new AdapterItem("MUS", "Mauritius"),
		new AdapterItem("MYT", "Mayotte"),
		new AdapterItem("MKD", "Mazedonien"),
		new AdapterItem("MEX", "Mexiko"),
		new AdapterItem("FSM", "Mikronesien"),
		new AdapterItem("MDA", "Moldawien"),
		new AdapterItem("MCO", "Monaco"),
		new AdapterItem("MNG", "Mongolei"),
		new AdapterItem("MNE", "Montenegro"),
		new AdapterItem("MSR", "Montserrat"),
		new AdapterItem("MOZ", "Mosambik"),
		new AdapterItem("MMR", "Myanmar"),
		new AdapterItem("NAM", "Namibia"),
		new AdapterItem("NRU", "Nauru"),
		new AdapterItem("NPL", "Nepal"),
		new AdapterItem("NCL", "Neukaledonien"),
		new AdapterItem("NZL", "Neuseeland"),
		new AdapterItem("NIC", "Nicaragua"),
		new AdapterItem("NLD", "Niederlande"),
		new AdapterItem("NER", "Niger"),
		new AdapterItem("NGA", "Nigeria"),
		new AdapterItem("NIU", "Niue"),
		new AdapterItem("MNP", "Nördliche Marianen"),
		new AdapterItem("NFK", "Norfolkinsel"),
		new AdapterItem("NOR", "Norwegen"),
		new AdapterItem("OMN", "Oman"),
		new AdapterItem("PAK", "Pakistan"),
		new AdapterItem("PSE", "Palästina"),
		new AdapterItem("PLW", "Palau"),
		new AdapterItem("PAN", "Panama"),
		new AdapterItem("PNG", "Papua-Neuguinea"),
		new AdapterItem("PRY", "Paraguay"),
		new AdapterItem("PER", "Peru"),
		new AdapterItem("PHL", "Philippinen"),
		new AdapterItem("PCN", "Pitcairninseln"),
		new AdapterItem("POL", "Polen"),
		new AdapterItem("PRT", "Portugal"),
		new AdapterItem("PRI", "Puerto Rico"),
		new AdapterItem("REU", "Réunion"),
		new AdapterItem("RWA", "Ruanda"),
		new AdapterItem("ROU", "Rumänien"),
		new AdapterItem("RUS", "Russische Föderation"),
		new AdapterItem("SLB", "Salomonen"),
		new AdapterItem("ZMB", "Sambia"),
		new AdapterItem("WSM", "Samoa"),
		new AdapterItem("SMR", "San Marino"),
		new AdapterItem("STP", "São Tomé und Príncipe"),
		new AdapterItem("SAU", "Saudi-Arabien"),
		new AdapterItem("SWE", "Schweden"),
		new AdapterItem("CHE", "Schweiz"),
		new AdapterItem("SEN", "Senegal"),
		new AdapterItem("SRB", "Serbien"),
		new AdapterItem("SYC", "Seychellen"),
		new AdapterItem("SLE", "Sierra Leone"),
		new AdapterItem("ZWE", "Simbabwe"),
		new AdapterItem("SGP", "Singapur"),
		new AdapterItem("SVK", "Slowakei"),
		new AdapterItem("SVN", "Slowenien"),
		new AdapterItem("SOM", "Somalia"),
		new AdapterItem("ESP", "Spanien"),
		new AdapterItem("LKA", "Sri Lanka"),
		new AdapterItem("SHN", "St. Helena"),
		new AdapterItem("KNA", "St. Kitts und Nevis"),
		new AdapterItem("LCA", "St. Lucia"),
		new AdapterItem("SPM", "St. Pierre und Miquelon"),
		new AdapterItem("VCT", "St. Vincent/Grenadinennew AdapterItem(GB)"),
		new AdapterItem("ZAF", "Südafrika, Republik"),
		new AdapterItem("SDN", "Sudan"),
		new AdapterItem("KOR", "Südkorea"),
		new AdapterItem("SUR", "Suriname"),
		new AdapterItem("SJM", "Svalbard und Jan Mayen"),
		new AdapterItem("SWZ", "Swasiland"),
		new AdapterItem("SYR", "Syrien"),
		new AdapterItem("TJK", "Tadschikistan"),
		new AdapterItem("TWN", "Taiwan"),
		new AdapterItem("TZA", "Tansania"),
		new AdapterItem("THA", "Thailand"),
		new AdapterItem("TLS", "Timor-Leste"),
		new AdapterItem("TGO", "Togo"),
		new AdapterItem("TKL", "Tokelau"),
		new AdapterItem("TON", "Tonga"),
		new AdapterItem("TTO", "Trinidad und Tobago"),
		new AdapterItem("TCD", "Tschad"),
		new AdapterItem("CZE", "Tschechische Republik"),
		new AdapterItem("TUN", "Tunesien"),
		new AdapterItem("TUR", "Türkei"),
		new AdapterItem("TKM", "Turkmenistan"),
		new AdapterItem("TCA", "Turks- und Caicosinseln"),
		new AdapterItem("TUV", "Tuvalu"),
		new AdapterItem("UGA", "Uganda"),
		new AdapterItem("UKR", "Ukraine"),
		new AdapterItem("HUN", "Ungarn"),
		new AdapterItem("URY", "Uruguay"),
		new AdapterItem("UZB", "Usbekistan"),
		new AdapterItem("VUT", "Vanuatu"),
		new AdapterItem("VAT", "Vatikanstadt"),
		new AdapterItem("VEN", "Venezuela"),
		new AdapterItem("ARE", "Vereinigte Arabische Emirate"),
		new AdapterItem("USA", "Vereinigte Staaten von Amerika"),
		new AdapterItem("VNM", "Vietnam"),
		new AdapterItem("WLF", "Wallis und Futuna"),
		new AdapterItem("CXR", "Weihnachtsinsel"),
		new AdapterItem("BLR", "Weißrussland"),
		new AdapterItem("ESH", "Westsahara"),
		new AdapterItem("CAF", "Zentralafrikanische Republik"),
		new AdapterItem("CYP", "Zypern"),
	};

	static {
		// Java runs static initializers in textual order, so countryItems is already built when
		// this loop reads it. The block must stay below the array declaration.
		for(int i = 0; i < countryItems.length; i++){
			codeToIndex.put(countryItems[i].code, i);
		}
	}

	/**
	 * Passes this step's layout to the base class. Android recreates fragments through a public
	 * no-argument constructor, so the layout is fixed here rather than passed in.
	 */
	public Registration7Fragment() {
		super(R.layout.fragment_registration_7);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The spinner is looked up directly only to borrow its context for the adapter. The
		// adapter itself is attached through the ui helper with the same id.
		Spinner spinner = view.findViewById(R.id.country);
		StyledArrayAdapter<AdapterItem> adapter = new StyledArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, countryItems, true);
		// Sets a separate layout for the open drop-down list, while simple_spinner_item renders
		// the closed spinner.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The adapter is attached in onViewCreated, which runs before onStart. The rows therefore
		// exist by the time onCountry calls setSelection.
		ui.<Spinner>idAs(R.id.country).getView().setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The indicator turned on here is turned off in onCountry. onStart runs each time the
		// fragment returns to the started state, so the saved values are fetched and applied again
		// each time.
		startLoading();
		Registration7Task.getRequest(this).execute();
	}

	@Override
	public void onNextStep(boolean success) {
		// Turns off the indicator started by submit whatever the outcome.
		stopLoading();
		if (success) {
			// On success a new Registration8Fragment goes onto eventBus. On failure a
			// RuntimeException carrying the localized step 7 error text goes onto the same bus, so
			// both outcomes travel the same way.
			eventBus.post(new Registration8Fragment());
		}
		else {
			eventBus.post(new RuntimeException(getString(R.string.registration_step7_error)));
		}
	}

	@Override
	void submit() {
		startLoading();

		// getSelectedItem returns the entry from countryItems, which is why the cast to
		// AdapterItem matches. If row 0 is still selected, its three-space code is what gets sent;
		// nothing here checks for it.
		AdapterItem countryAdapterItem = (AdapterItem)ui.<Spinner>idAs(R.id.country).getView().getSelectedItem();

		// The place text is read from the field at submit time, and the fragment is passed as the
		// callback for the reply.
		Registration7Task.postRequest(
			ui.id(R.id.place).getText(),
			countryAdapterItem.code,
			this
		).execute();
	}

	@Override
	public void onCountry(String place, String countryCode) {
		stopLoading();
		// The place is written back into its field before the country row is chosen.
		ui.id(R.id.place).setText(place);

		// Unknown or null codes find no key and give null, which falls back to row 0, the prompt.
		// For example, "AUT" gives row 2, while a code absent from countryItems leaves the prompt
		// shown.
		Integer row = codeToIndex.get(countryCode);
		ui.<Spinner>idAs(R.id.country).getView().setSelection(row == null ? 0 : row);
	}

	@Override
	public int getRegistrationProgress() {
		// This is a fixed progress value for this step, one below the 7 returned by
		// Registration8Fragment.
		return 6;
	}
}
