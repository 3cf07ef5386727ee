package com.qualaro.model

/** A video entry of a replay widget, or a tapped widget entry handed to the item click handler. */
class VideoItem {
    var name: String = ""
    var value: String = ""
    var type: String = ""
    var thumbnailImage: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var liveVideoName: String = ""
    var viewerCount: String = ""
    var translateKey: String = ""
    var reservationEnable: Boolean = false
    var replayWidgetType: String = ""
    var videoCount: Int = 0
}
