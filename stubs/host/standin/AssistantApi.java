package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the assistant's servers (chat/api):
 * - keywordsCheck (business call, {content}): masks every word of data/assistant_sensitive_words.json with '*' and
 *   answers {hasSensitiveWords, filteredContent, message}.
 * - the AI chat stream, POST /chat/api/chatStream {"content": question} as AINetworkService sends it (the consultant is
 *   not sent): a reply built from the question and the topic advice of data/assistant_replies.json, streamed clause by
 *   clause as server-sent events {"content": next piece}; closing the stream ends the reply. A request without a
 *   question, or with one longer than the file's limit, is refused with HTTP 400.
 */
final class AssistantApi {

    /** Pause between two events, so the reply arrives in parts. */
    private static final long EVENT_GAP_MS = 40;

    private AssistantApi() {
    }

    static void register(StandInServer server) {
        server.biz("keywordsCheck", AssistantApi::keywordsCheck);
        server.route("/chat/api/chatStream", AssistantApi::chatStream);
    }

    private static Object keywordsCheck(StandInServer.Call call) {
        String content = call.arg("content");
        String filtered = content;
        List<String> found = new ArrayList<>();
        for (JsonElement word : StandInServer.data("assistant_sensitive_words.json").getAsJsonObject().getAsJsonArray("words")) {
            String w = word.getAsString();
            if (filtered.contains(w)) {
                found.add(w);
                filtered = filtered.replace(w, "*".repeat(w.length()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hasSensitiveWords", !found.isEmpty());
        answer.addProperty("filteredContent", filtered);
        answer.addProperty("message", found.isEmpty() ? "检测通过" : "内容包含敏感词「" + String.join("、", found) + "」，请修改后重试");
        return answer;
    }

    private static void chatStream(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                StandInServer.send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject replies = StandInServer.data("assistant_replies.json").getAsJsonObject();
            String question;
            try {
                question = StandInServer.str(JsonParser.parseString(StandInServer.readBody(ex)).getAsJsonObject(), "content").trim();
            } catch (RuntimeException e) {
                question = "";
            }
            if (question.isEmpty() || question.length() > replies.get("maxQuestionLength").getAsInt()) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 400);
                error.addProperty("msg", question.isEmpty() ? "content is required" : "content is too long");
                StandInServer.sendJson(ex, 400, error);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                for (String piece : reply(question, replies).split("(?<=[，。！？；])")) {
                    JsonObject event = new JsonObject();
                    event.addProperty("content", piece);
                    out.write(("data: " + StandInServer.GSON.toJson(event) + "\n\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    Thread.sleep(EVENT_GAP_MS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } finally {
            ex.close();
        }
    }

    /** The question, the advice of the first topic whose keyword it names (else the general advice), a closing line. */
    private static String reply(String question, JsonObject replies) {
        JsonArray advice = replies.getAsJsonArray("general");
        for (JsonElement topic : replies.getAsJsonArray("topics")) {
            boolean named = false;
            for (JsonElement keyword : topic.getAsJsonObject().getAsJsonArray("keywords")) {
                named |= question.contains(keyword.getAsString());
            }
            if (named) {
                advice = topic.getAsJsonObject().getAsJsonArray("advice");
                break;
            }
        }
        StringBuilder text = new StringBuilder("您问的是：“").append(question).append("”。");
        for (JsonElement sentence : advice) {
            text.append(sentence.getAsString());
        }
        return text.append(replies.get("closing").getAsString()).toString();
    }
}
