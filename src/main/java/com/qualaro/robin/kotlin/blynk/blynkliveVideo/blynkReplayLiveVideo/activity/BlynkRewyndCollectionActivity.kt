package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The replay collection screen: shows the collection that the view-all tap names. */
class BlynkRewyndCollectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("collectionTitle")
        setContentView(TextView(this).apply {
            setPadding(32, 32, 32, 32)
            text = intent.getStringExtra("replayCategory")
        })
    }
}
