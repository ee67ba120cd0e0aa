/*
 * Lets the user pick a character from a grid and returns the choice to the activity that started
 * it. `onCreate` finds the `RecyclerView`, then `setupCharacters` builds a fixed list of eleven
 * `Character` entries. Each entry holds a name and an `android.resource` URI string made by
 * `getResourceUri`. The list is shown in a three-column grid with uniform spacing. Tapping an item
 * sets `RESULT_OK` with `name` and `img` extras and finishes the activity.
 */
package com.bralalin.fakecalling.huggywuggy.ui

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralalin.fakecalling.huggywuggy.R
import com.bralalin.fakecalling.huggywuggy.model.Character
import com.bralalin.fakecalling.huggywuggy.slider.CharacterAdapter
import com.bralalin.fakecalling.huggywuggy.utils.SpacingItemDecoration

class CharactersActivty : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CharacterAdapter
    /**
     * Filled only by `setupCharacters`, which runs once per activity instance. A recreated
     * activity starts again from an empty list.
     */
    private val characters = ArrayList<Character>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.characters_activty)
        findViews()
        setupCharacters()

    }

    private fun findViews() {
        // Must run before `setupCharacters`, which configures this view.
        recyclerView = findViewById(R.id.recycler_view)
    }

    private fun setupCharacters() {
        // List order is grid order, and the click position indexes into this list. Several entries
        // reuse the same drawable and name.
        characters.add(Character("Blue Huggy Wuggy ",getResourceUri(this, R.drawable.blue)))
        characters.add(Character("Pink Huggy Wuggy ",getResourceUri(this, R.drawable.pink)))
        characters.add(Character("Blue Huggy Wuggy ",getResourceUri(this, R.drawable.blue_1)))
        characters.add(Character("Pink Huggy Wuggy ",getResourceUri(this, R.drawable.pink_1)))
        characters.add(Character("Blue Huggy Wuggy ",getResourceUri(this, R.drawable.blue_2)))
        characters.add(Character("Blue Huggy Wuggy ",getResourceUri(this, R.drawable.blue_1)))
        characters.add(Character("Pink Huggy Wuggy ",getResourceUri(this, R.drawable.pink_1)))
        characters.add(Character("Blue Huggy Wuggy ",getResourceUri(this, R.drawable.blue_2)))
        characters.add(Character("Blue Huggy Wuggy ",getResourceUri(this, R.drawable.blue)))
        characters.add(Character("Pink Huggy Wuggy ",getResourceUri(this, R.drawable.pink_1)))
        characters.add(Character("Pink Huggy Wuggy",getResourceUri(this, R.drawable.pink)))

        adapter = CharacterAdapter(this,characters)
        // Tells the `RecyclerView` that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true)
        // Three columns: the eleven items fill rows of 3, 3, 3 and 2.
        val gridLayoutManager = GridLayoutManager(this, 3)
        val bottomSpacing = 3
        val leftSpacing = 3
        val rightSpacing = 3
        val topSpacing = 3
        // All four sides get the same value. The arguments follow the constructor's bottom, left,
        // right, top order.
        val spacingItemDecoration = SpacingItemDecoration(
            this,
            bottomSpacing, leftSpacing, rightSpacing, topSpacing
        )

        recyclerView.addItemDecoration(spacingItemDecoration)
        recyclerView.setLayoutManager(gridLayoutManager)
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener(object : CharacterAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, obj: Character) {
                val intent = Intent()
                // The caller reads the result through these two keys. `img` carries the URI string
                // built by `getResourceUri`.
                intent.putExtra("name", obj.name)
                intent.putExtra("img", obj.imageUrl)

                // The result is set before `finish`, so it reaches the caller when this activity
                // closes.
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })


    }
    override fun onDestroy() {
        super.onDestroy()
    }

    fun getResourceUri(context: Context, resourceId: Int): String {
        val uri = Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + context.resources.getResourcePackageName(resourceId)
                    + '/' + context.resources.getResourceTypeName(resourceId)
                    + '/' + context.resources.getResourceEntryName(resourceId)
        )
        return uri.toString()
    }

}
