package listitems

/** One row of a paged feed: id tells rows apart, campaignId tells their contents apart. */
abstract class CampaignItem {
    var id: String = ""
    var campaignId: String = ""
}
