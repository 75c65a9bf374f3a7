/*
 * Renders place autocomplete predictions as rows with a name, an address, an optional distance and
 * an icon chosen from the place types. Each getView call inflates a new row from the layout. It
 * reads the prediction from autocompletePredictions, the same list given to ArrayAdapter, so the
 * row count and the shown item come from one source.
 */
package com.briralix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.briralix.R
import com.briralix.utils.logToConsole
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson

class LocationPredictionAdapter(
    context: Context,
    var autocompletePredictions: List<AutocompletePrediction>
) : ArrayAdapter<AutocompletePrediction>(context, -1, autocompletePredictions) {
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {

        val layoutInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater
            .inflate(R.layout.list_item_location_prediction, parent, false)

        val prediction = autocompletePredictions[position]

        // Passing null applies no highlight to the matched parts of the text.
        view.findViewById<TextView>(R.id.placeName)
            .text = prediction.getPrimaryText(null).toString()

        val imageView: ImageView = view.findViewById(R.id.image)
        val distanceTv: TextView = view.findViewById(R.id.distance)

        // Distances below 1000 are shown in meters as given; for example, 850 gives "850" plus the
        // short meter label. From 1000 up they are divided by 1000 and shown with two decimals in
        // the default locale; for example, 1500 gives "1.50" plus the short kilometer label. With
        // no distance, the text view keeps its layout text.
        prediction.distanceMeters?.let { distance ->
            val distanceText = if (distance < 1000) {
                "$distance ${context.getString(R.string.meters_short)}"
            } else {
                "${String.format("%.2f", distance.toDouble() / 1000)} ${context.getString(R.string.kilometers_short)}"
            }
            distanceTv.text = distanceText
        }

        // Writes the prediction's place types as JSON through logToConsole on every row drawn.
        logToConsole(context, Gson().toJson(prediction.placeTypes))

        view.findViewById<TextView>(R.id.placeAddress)
            .text = prediction.getSecondaryText(null).toString()

        // The checks run in order and the first match wins, so a prediction typed as both CAFE and
        // FOOD gets the cafe icon. If no type matches, the image keeps whatever the layout sets.
        when {
            prediction
                .placeTypes
                .contains(Place.Type.COUNTRY) -> {
                imageView.setImageResource(R.drawable.ic_country)
            }
            prediction
                .placeTypes
                .contains(Place.Type.CAFE)
            -> {
                imageView.setImageResource(R.drawable.ic_cafe)
            }
            prediction
                .placeTypes
                .contains(Place.Type.STORE) -> {
                imageView.setImageResource(R.drawable.ic_store)
            }
            prediction
                .placeTypes
                .contains(Place.Type.FOOD) -> {
                imageView.setImageResource(R.drawable.ic_food)
            }
            prediction
                .placeTypes
                .contains(Place.Type.BAR) -> {
                imageView.setImageResource(R.drawable.ic_bar)
            }
            prediction
                .placeTypes
                .contains(Place.Type.CHURCH) -> {
                imageView.setImageResource(R.drawable.ic_church)
            }
            prediction
                .placeTypes
                .contains(Place.Type.GYM) -> {
                imageView.setImageResource(R.drawable.ic_gym)
            }
            // Hospitals and pharmacies share one icon.
            prediction
                .placeTypes
                .contains(Place.Type.HOSPITAL)
                    || prediction
                .placeTypes
                .contains(Place.Type.PHARMACY) -> {
                imageView.setImageResource(R.drawable.ic_hospital)
            }
            prediction
                .placeTypes
                .contains(Place.Type.UNIVERSITY) -> {
                imageView.setImageResource(R.drawable.ic_university)
            }
            prediction
                .placeTypes
                .contains(Place.Type.PARK) -> {
                imageView.setImageResource(R.drawable.ic_park)
            }
            prediction
                .placeTypes
                .contains(Place.Type.ZOO) -> {
                imageView.setImageResource(R.drawable.ic_zoo)
            }
        }

        return view

    }

}
