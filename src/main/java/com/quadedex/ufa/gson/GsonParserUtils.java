/*
 * Turns a raw post list into typed Gson objects, choosing the class for each post from its type
 * field. Both methods follow the same route. The JsonElement is printed to text and reparsed as an
 * org.json JSONArray, then each object is printed again and passed to Gson with the chosen class.
 * One method fills a GsonProfileBaseItem list with profile posts and the other fills a
 * GsonFeedBaseItem list with feed posts. Both append to the caller's list and return how many
 * posts had their type read.
 */
package com.quadedex.ufa.gson;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonParserUtils {

    /**
     * Appends the parsed posts from data.postList to items and returns the count of entries whose
     * type was read. It returns 0 and leaves items untouched when data, its postList or items is
     * null.
     */
    public static int parseGsonProfileItems(Context context, List<GsonProfileBaseItem> items, GsonProfileResult.Data data) {
        int total = 0;

        if (data != null && data.postList != null && items != null) {
            try {
                // If postList is not a JSON array, this constructor throws, and the method returns
                // 0 with items unchanged.
                JSONArray postsArray = new JSONArray(data.postList.toString());
                Gson gson = new Gson();
                if (postsArray.length() > 0) {
                    for (int i = 0; i < postsArray.length(); i++) {
                        JSONObject itemObj = postsArray.getJSONObject(i);
                        // getString throws JSONException when type is absent. That ends the whole
                        // loop through the catch below, and items already added stay in the list.
                        String postType = itemObj.getString("type");
                        // Counted before the type match, so a post with an unknown type adds to
                        // total but adds nothing to items. For example, the types Facebook, video
                        // and hub give a total of 3 with two items added.
                        total++;
                        // compareToIgnoreCase makes the match ignore case, so TWITTER and twitter
                        // both choose the Twitter class.
                        if ("facebook".compareToIgnoreCase(postType) == 0) {
                            items.add(gson.fromJson(itemObj.toString(), GsonProfileFacebookItem.class));
                        } else if ("twitter".compareToIgnoreCase(postType) == 0) {
                            items.add(gson.fromJson(itemObj.toString(), GsonProfileTwitterItem.class));
                        } else if ("instagram".compareToIgnoreCase(postType) == 0) {
                            items.add(gson.fromJson(itemObj.toString(), GsonProfileInstagramItem.class));
                        } else if ("hub".compareToIgnoreCase(postType) == 0) {
                            items.add(gson.fromJson(itemObj.toString(), GsonProfileHubItem.class));
                        }
                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return total;
    }

    /**
     * Follows the same route as the profile method, but reads a bare JsonElement and builds the
     * feed item classes.
     */
    public static int parseGsonFeedItems(Context context, List<GsonFeedBaseItem> items, JsonElement postList) {
        int total = 0;

        if (postList != null && items != null) {
            try {
                JSONArray postsArray = new JSONArray(postList.toString());
                Gson gson = new Gson();
                if (postsArray.length() > 0) {
                    for (int i = 0; i < postsArray.length(); i++) {
                        JSONObject itemObj = postsArray.getJSONObject(i);
                        String postType = itemObj.getString("type");
                        // As above, every object whose type is read adds one to total, whether it
                        // matches a type or not.
                        total++;
                        if ("facebook".compareToIgnoreCase(postType) == 0) {
                            items.add(gson.fromJson(itemObj.toString(), GsonFeedFacebookItem.class));
                        } else if ("twitter".compareToIgnoreCase(postType) == 0) {
                            items.add(gson.fromJson(itemObj.toString(), GsonFeedTwitterItem.class));
                        } else if ("instagram".compareToIgnoreCase(postType) == 0) {
                            items.add(gson.fromJson(itemObj.toString(), GsonFeedInstagramItem.class));
                        } else if ("hub".compareToIgnoreCase(postType) == 0) {
                            items.add(gson.fromJson(itemObj.toString(), GsonFeedHubItem.class));
                        }
                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return total;
    }

}
