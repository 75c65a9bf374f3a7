/*
 * Lets the user search for a place with the Google Places SDK and hands the chosen Place, or null,
 * to simpleResultListener. Every edit of the search text sends an autocomplete request biased
 * toward origin, and all requests share one session token. The returned predictions replace the
 * list's contents. Tapping a prediction fetches that place's ID, name, coordinates and viewport,
 * stores the result in place and dismisses the dialog. onDismiss then delivers place to the
 * listener. Closing without a successful fetch therefore delivers null.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.briralix.adapters.LocationPredictionAdapter
import com.briralix.listeners.SimpleOnClickListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.utils.logToConsole
import com.briralix.utils.toBounds
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.gson.Gson

class SearchLocationDialog(
	var origin: LatLng = LatLng(0.0, 0.0),
	var simpleResultListener: SimpleResultListener<Place> = SimpleResultListener {}
) : DialogFragment() {
	
	// Rebuilt after a restore, the dialog has lost its caller's listener, so it closes.
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (savedInstanceState != null) dismiss()
	}
	
	private lateinit var closeBtn: ImageButton
	private lateinit var searchLocationText: EditText
	private lateinit var predictionList: ListView
	private lateinit var locationPredictionAdapter: LocationPredictionAdapter
	var simpleOnClickListener1: SimpleOnClickListener? = null
	private lateinit var placesClient: PlacesClient
	// A single token is created in onCreateView and reused by every autocomplete request for the
	// life of this view.
	var token: AutocompleteSessionToken? = null
	// This stays null until a fetchPlace succeeds; onDismiss passes whatever it holds to
	// simpleResultListener.
	var place: Place? = null
	fun attachListener(simpleOnClickListener: SimpleOnClickListener) {
		this.simpleOnClickListener1 = simpleOnClickListener
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.dialog_search_location, container, false)
		searchLocationText = view.findViewById(R.id.editText_searchLocation)
		searchLocationText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// Every change, including deleting characters down to an empty field, sends a new
				// autocomplete request.
				requestAutocomplete(s.toString())
			}
			
			override fun afterTextChanged(s: Editable?) {}
			
		})
		
		closeBtn = view.findViewById(R.id.button_Close)
		closeBtn.setOnClickListener {
			this.dismiss()
		}
		predictionList = view.findViewById(R.id.predictionList)
		// The adapter starts empty and is filled only by successful autocomplete responses.
		locationPredictionAdapter = LocationPredictionAdapter(
			this.activity!!.applicationContext,
			ArrayList<AutocompletePrediction>()
		)
		predictionList.adapter = locationPredictionAdapter
		predictionList.setOnItemClickListener { parent, view, position, id ->
			val item = locationPredictionAdapter.getItem(position)
			// Only these four fields are requested, so other Place fields are unavailable on the
			// delivered result.
			val placeFields = listOf<Place.Field>(
				Place.Field.ID,
				Place.Field.NAME,
				Place.Field.LAT_LNG,
				Place.Field.VIEWPORT
			)
			val request = FetchPlaceRequest.newInstance(item!!.placeId, placeFields)
			// Only success is handled. On a failed fetch, place keeps its previous value and the
			// dialog stays open.
			placesClient.fetchPlace(request).addOnSuccessListener {
				it?.let {
					place = it.place
					this.dismiss()
				}
			}
			
		}
		// The client is created before the view is returned, so it is ready by the time the user
		// can type.
		placesClient = Places.createClient(this.activity!!.applicationContext)
		token = AutocompleteSessionToken.newInstance()
		return view
	}
	
	private fun requestAutocomplete(criteria: String) {
		// The location bias is the rectangle that toBounds builds from origin with 50000.0. With
		// the default origin of (0,0), the bias is centred on that point.
		val bound = toBounds(origin, 50000.0)
		val request =
			FindAutocompletePredictionsRequest.builder().setOrigin(origin).setSessionToken(token)
				.setQuery(criteria).setLocationBias(RectangularBounds.newInstance(bound)).build()
		
		placesClient.findAutocompletePredictions(request).addOnSuccessListener {
			it?.let {
				// Clearing before adding replaces the list instead of appending to it. When
				// responses overlap, the list shows whichever one arrives last.
				locationPredictionAdapter.clear()
				locationPredictionAdapter.addAll(it.autocompletePredictions)
				// The raw predictions are logged as JSON, but only while the fragment still has a
				// context.
				context?.let { c -> logToConsole(c, Gson().toJson(it.autocompletePredictions)) }
			}
			
		}
		
	}
	
	override fun onResume() {
		super.onResume()
		dialog?.window?.setLayout(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)
		// The keyboard is forced visible only when the text field actually gains focus.
		if (searchLocationText.requestFocus()) {
			dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
		}
	}
	
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		// This fires for every dismissal, including the close button and the restore path in
		// onCreate. In those cases the listener receives null unless a fetch had already
		// succeeded.
		simpleResultListener.onResult(place)
	}
	
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		return super.onCreateDialog(savedInstanceState).apply {
			requestWindowFeature(Window.FEATURE_NO_TITLE)
		}
	}
}
