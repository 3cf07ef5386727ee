package listitems

/** One row of a paged feed: id tells rows apart. */
abstract class CampaignItem {
    var id: String = ""
    var campaignId: String = ""
}
