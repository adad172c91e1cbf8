package oncc.packages.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.R;
import oncc.packages.compose.model.SurveyScreenStage;
import oncc.packages.compose.model.SurveyScreenUiEvent;
import oncc.packages.compose.model.survey.SurveyScreenData;
import oncc.packages.compose.viewModel.SurveyScreenViewModel;
import oncc.packages.jsondata.survey.SurveyContent;
import oncc.packages.survey.SurveyActivity;
import oncc.packages.survey.SurveyScreenHelper;

import com.google.gson.Gson;

// A second test's survey in one test JVM composes nothing (cause not found; in one app session a second survey
// shows), so the test that touches the survey runs first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SurveyTest {
    Screen s;

    @After
    public void stop() {
        if (s != null) s.stop();
    }

    /** Opens the survey as FrontPageActivity does for a survey push and returns its view model. */
    SurveyScreenViewModel open() {
        s = new Screen(SurveyActivity.class, new Intent().putExtra("pushkey", "hks1").putExtra("nid", 1).putExtra("pushType", "survey"));
        s.settle(3000);
        assertTrue(s.host.visibleTexts().toString(), s.host.visibleTexts().contains("共3條問題"));
        return new ViewModelProvider((SurveyActivity) s.top()).get(SurveyScreenViewModel.class);
    }

    /** Touches the window at the middle of that view, as a finger does, whatever is drawn there. */
    void touchWhere(String id) {
        View v = s.byId(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        s.host.touchAt(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        s.settle(1000);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void answeringEveryQuestionReachesFinish() throws Exception {
        open();
        s.tap("survey_mc_button");
        // the survey lies over the first page: a finger where the page's Back button was touches the survey
        touchWhere("survey_back_button");
        assertTrue(s.top() instanceof SurveyActivity && !s.top().isFinishing());
        for (String answer : new String[]{"1. 18歲或以上", "1. 一次", "1. 港聞"}) {
            s.touch(answer);
            s.touch("下一題");
        }
        assertTrue(s.composeTexts().toString(), s.composeTexts().contains("多謝你完成問卷！"));
        java.lang.reflect.Field f = Class.forName("stubs.server.MemberRoute").getDeclaredField("SURVEY_ANSWERS");
        f.setAccessible(true);
        List<String> answers = (List<String>) f.get(null);
        assertTrue(answers.toString(), answers.get(answers.size() - 1).endsWith(":(Q1=1,Q2=1,Q3=1)"));
    }

    /** Sends a user event; the view model handles it on an IO thread, pages at most every 515 ms. */
    void send(SurveyScreenViewModel vm, SurveyScreenUiEvent e) {
        vm.emitEvent(e);
        try { Thread.sleep(300); } catch (InterruptedException x) { }
        s.settle(700);
    }

    @Test
    public void under18EndsEarlyAndUnansweredIsRefused() {
        SurveyScreenViewModel vm = open();
        send(vm, SurveyScreenUiEvent.ToNextQuestion.INSTANCE);
        assertEquals(0, vm.getUiState().getValue().getCurrentPage());
        send(vm, new SurveyScreenUiEvent.SaveUserAnswer(0, "2"));
        send(vm, SurveyScreenUiEvent.ToNextQuestion.INSTANCE);
        assertEquals(new SurveyScreenStage.FINISHED(R.string.survey_finish_page_message_age_belows), vm.getUiState().getValue().getScreenStage());
    }

    /** The survey's screen data built twice from the same content (as on a rebuild) numbers each answer once. */
    @Test
    public void surveyDataBuiltTwiceFromOneContentNumbersAnswersOnce() {
        SurveyContent content = new Gson().fromJson("{\"surveyId\":\"s1\",\"title\":\"問卷\",\"description\":\"\","
                + "\"question\":[{\"title\":\"年齡\",\"answers\":[{\"answer\":\"18歲或以上\",\"priority\":\"1\"}]}]}", SurveyContent.class);
        SurveyScreenHelper.createSurveyScreenData(content, false);
        SurveyScreenData data = SurveyScreenHelper.createSurveyScreenData(content, false);
        assertEquals("1. 18歲或以上", data.getSurveyQuestionAnswerBundle().get(0).getAnswerList().get(0).getAnswer());
        assertEquals("18歲或以上", content.getQuestion()[0].getAnswers()[0].getAnswer());
    }
}
