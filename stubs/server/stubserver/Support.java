// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Support questions: my_questions, send_query_to_support_team, read_question_reply. Replies come only from the
 * stand-in's own support side ({@link Store#supportReply}); a reply marks the question read (q_status "0").
 */
final class Support {
    /** The support agent's user id in sr_user_id. */
    static final String AGENT_ID = "0";

    static final class Question {
        String id;
        String subject;
        String query;
        String date;
        /** "1" unread until support answers, then "0". */
        String status = "1";
        String replyDate = "";
        final List<String> replies = new ArrayList<>();
    }

    private Support() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("my_questions", Support::myQuestions);
        m.put("send_query_to_support_team", Support::sendQuery);
        m.put("read_question_reply", Support::readReply);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** {token, list_number}: my_questions[] {q_id, q_subject, q_query, q_date, q_status}, newest first. */
    static JsonObject myQuestions(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        JsonArray list = new JsonArray();
        for (int i = u.questions.size() - 1; i >= 0; i--) {
            Question q = u.questions.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("q_id", q.id);
            o.addProperty("q_subject", q.subject);
            o.addProperty("q_query", q.query);
            o.addProperty("q_date", q.date);
            o.addProperty("q_status", q.status);
            list.add(o);
        }
        JsonObject r = Json.ok();
        r.add("my_questions", list);
        return r;
    }

    /** SendQueryModel {token, q_subject, q_query}. */
    static JsonObject sendQuery(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        Question q = new Question();
        q.subject = Json.str(body, "q_subject").trim();
        q.query = Json.str(body, "q_query").trim();
        if (q.subject.isEmpty() || q.query.isEmpty()) {
            return Json.fail("Please enter a subject and a question");
        }
        q.id = String.valueOf(u.questions.size() + 1);
        q.date = now();
        u.questions.add(q);
        return Profiles.message("Your question has been sent to the support team");
    }

    /** SendQueryModel {token, q_id}: my_question_reply {q_reply_date, reply[] {sr_reply, sr_q_id, sr_status,
     *  sr_user_id}}. */
    static JsonObject readReply(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Question q = u == null ? null : find(u, Json.str(body, "q_id"));
        if (q == null) {
            return Json.fail();
        }
        JsonArray replies = new JsonArray();
        for (String text : q.replies) {
            JsonObject o = new JsonObject();
            o.addProperty("sr_reply", text);
            o.addProperty("sr_q_id", q.id);
            o.addProperty("sr_status", "0");
            o.addProperty("sr_user_id", AGENT_ID);
            replies.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("q_reply_date", q.replyDate);
        reply.add("reply", replies);
        JsonObject r = Json.ok();
        r.add("my_question_reply", reply);
        return r;
    }

    /** The support side answers the user's latest question with that subject; false if there is none. */
    static boolean reply(Store.User u, String subject, String text) {
        for (int i = u.questions.size() - 1; i >= 0; i--) {
            Question q = u.questions.get(i);
            if (q.subject.equals(subject)) {
                q.replies.add(text);
                q.replyDate = now();
                q.status = "0";
                return true;
            }
        }
        return false;
    }

    private static Question find(Store.User u, String id) {
        for (Question q : u.questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }
}
