/*
 * 替身：开发方的意见反馈服务（按设备注册、主题、提交反馈、我的反馈、回复）。反馈与回复真的存下来（内存）。
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.AccountEndpoints.json;
import static standin.AccountEndpoints.obj;

public class FeedbackEndpoints {

    /** 反馈：SubjectId -> 内容（含 token） */
    private static final List<Map<String, Object>> subjects = new CopyOnWriteArrayList<>();
    /** SubjectId -> 回复 */
    private static final Map<String, List<Object>> replies = new ConcurrentHashMap<>();

    public static void install(StandInServer s) {
        s.route("/feedback/DeviceRegist", p -> json("Code", 200, "Token", "fb-" + p.get("DeviceId")));
        s.route("/feedback/GetTopicByPkgName", p -> json("Code", 200, "Detail", obj("TopicId", "1", "ChannelId", "1")));
        s.route("/feedback/InsertSubject", p -> {
            String subjectId = String.valueOf(subjects.size() + 1);
            subjects.add(obj("SubjectId", subjectId, "SubjectContent", p.get("subjectcontent"),
                    "CreateTime", AccountEndpoints.time(System.currentTimeMillis()), "token", p.get("token")));
            return json("Code", 200, "Msg", "提交成功", "SubjectId", subjectId);
        });
        s.route("/feedback/GetSubjectListByToken", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> subject : subjects) {
                if (subject.get("token") != null && subject.get("token").equals(p.get("token"))) {
                    list.add(0, subject);
                }
            }
            return json("Code", 200, "Detail", list);
        });
        s.route("/feedback/InsertReply", p -> {
            if (subjects.stream().noneMatch(subject -> subject.get("SubjectId").equals(p.get("subjectid")))) {
                return json("Code", 404, "Msg", "反馈不存在");
            }
            replies.computeIfAbsent(p.get("subjectid"), k -> new CopyOnWriteArrayList<>()).add(obj("ReplyContent",
                    p.get("replycontent"), "CreateTime", AccountEndpoints.time(System.currentTimeMillis())));
            return json("Code", 200, "Msg", "回复成功");
        });
        s.route("/feedback/GetReplyBySubjectId", p -> json("Code", 200,
                "Detail", replies.getOrDefault(String.valueOf(p.get("subjectid")), new ArrayList<>())));
    }
}
