package oncc.packages.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.R;
import oncc.packages.compose.model.SurveyScreenStage;
import oncc.packages.compose.model.SurveyScreenUiEvent;
import oncc.packages.compose.model.SurveyScreenUiState;
import oncc.packages.compose.viewModel.SurveyScreenViewModel;
import oncc.packages.survey.SurveyActivity;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    Host host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    /** Opens the survey as FrontPageActivity does for a survey push and returns its view model. */
    SurveyScreenViewModel open(String pushKey) {
        Host.skipFirstRun();
        host = Host.start(true);
        host.settle(3000);
        host.top().startActivity(new Intent(host.top(), SurveyActivity.class).putExtra("pushkey", pushKey).putExtra("nid", 1).putExtra("pushType", "survey"));
        host.settle(5000);
        return new ViewModelProvider((SurveyActivity) host.top()).get(SurveyScreenViewModel.class);
    }

    /** Sends a user event; the view model handles it on an IO thread, pages at most every 515 ms. */
    void send(SurveyScreenViewModel vm, SurveyScreenUiEvent e) {
        vm.emitEvent(e);
        try { Thread.sleep(300); } catch (InterruptedException x) { }
        host.settle(700);
    }

    @Test
    public void answeringEveryQuestionReachesFinish() {
        SurveyScreenViewModel vm = open("hks1");
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("共3條問題"));
        SurveyScreenUiState s = vm.getUiState().getValue();
        assertEquals("你的年齡是？", s.getData().getSurveyQuestionAnswerBundle().get(0).getQuestion());
        host.tapId("survey_mc_button");
        host.settle(500);
        assertEquals(android.view.View.VISIBLE, host.byId("surveyContainer").getVisibility());
        for (int q = 0; q < 3; q++) {
            send(vm, new SurveyScreenUiEvent.SaveUserAnswer(q, "1"));
            send(vm, SurveyScreenUiEvent.ToNextQuestion.INSTANCE);
        }
        assertEquals(new SurveyScreenStage.FINISHED(R.string.survey_finish_page_message_normal), vm.getUiState().getValue().getScreenStage());
    }

    @Test
    public void under18EndsEarlyAndUnansweredIsRefused() {
        SurveyScreenViewModel vm = open("hks1");
        send(vm, SurveyScreenUiEvent.ToNextQuestion.INSTANCE);
        assertEquals(0, vm.getUiState().getValue().getCurrentPage());
        send(vm, new SurveyScreenUiEvent.SaveUserAnswer(0, "2"));
        send(vm, SurveyScreenUiEvent.ToNextQuestion.INSTANCE);
        assertEquals(new SurveyScreenStage.FINISHED(R.string.survey_finish_page_message_age_belows), vm.getUiState().getValue().getScreenStage());
    }
}
