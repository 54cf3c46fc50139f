package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItems;

/** The parsers of the server answers. */
public class ParserFactory {

    /** A chat page: the "data" array of the answer, newest message first. */
    public static DataParser<SportLiveNewForChatItems> createSportLiveChatParser() {
        return text -> {
            JsonElement data = JsonParser.parseString(text).getAsJsonObject().get("data");
            SportLiveNewForChatItems items = new Gson().fromJson(data, SportLiveNewForChatItems.class);
            return items != null ? items : new SportLiveNewForChatItems();
        };
    }
}
