/*
 * Runs an image-choice verification dialog. It takes a question either from a local ad package or
 * from question banks bundled as JSON, builds a list of right and wrong answer images for a
 * VerifyListener view, scores each tap, and plays sounds and sends analytics events as it goes.
 * After construction, load() shows the title and prepares the first answers. Taps come in through
 * onAnswerSelected, refreshes through retry, and release() frees the sound players and stops the
 * timer. The answerList field is the shared state: taps are resolved by position into it, so its
 * order must match the order of the option views.
 */
package com.jalnoren.plugin.googleverify.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugin.googleverify.AnswerImages;
import com.jalnoren.plugin.googleverify.R;
import com.jalnoren.plugin.googleverify.bean.Answer;
import com.jalnoren.plugin.googleverify.bean.LocalADBean;
import com.jalnoren.plugin.googleverify.bean.QBankBean;
import com.jalnoren.plugin.googleverify.bean.QuestionBean;
import com.jalnoren.plugin.googleverify.bean.QuestionList;
import com.jalnoren.plugin.googleverify.manager.VerifyManager;
import com.jalnoren.plugin.googleverify.util.ActivityChecker;
import com.jalnoren.plugin.googleverify.listener.VerifyListener;
import com.jalnoren.plugins.SPao;
import com.jalnoren.plugins.pao.TimerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 谷歌验证主Presenter类
 */
public class GoogleVerifyPresenter {


    /**
     * 音效播放器
     */
    private MediaPlayer mediaPlayer;
    /**
     * 答案集合
     */
    private List<Answer> answerList;
    /**
     * 正确答案的张数
     */
    private int answerTotal;
    /**
     * 集合数据的类
     */
    private QuestionList questionData;
    /**
     * 问答题集合
     */
    private List<QuestionBean> questionList;
    /**
     * 数据源raw里面的问答jsonString
     */
    private String dataJson;
    /**
     * 数据源raw里面的谷歌问答jsonString
     */
    private String googleDataJson;
    /**
     * 广告问答题的数据角标
     */
    private int currentIndex;
    /**
     * 问答题标题的文字颜色
     */
    private ForegroundColorSpan leadBlueSpan;
    /**
     * These spans are created once in showQuestionHint and reused on every later title. The blue
     * spans cover the fixed prefix and the single joining character, and the pink spans cover the
     * two question texts.
     */
    private ForegroundColorSpan leadPinkSpan;
    private ForegroundColorSpan tailBlueSpan;
    private ForegroundColorSpan tailPinkSpan;
    /**
     * 记录关联视图
     */
    private VerifyListener view;
    /**
     * 记录连续答对的次数
     */
    private int correctCount;
    /**
     * 统计事件的参数
     */
    private String eventParams;
    /**
     * 标注是否是google应用
     */
    private boolean isGoogleApp;
    /**
     * 允许错误的最大次数限制
     * 当达到这个次数时验证框退出
     */
    private int maxWrongCount;
    /**
     * 验证类型
     */
    private int verifyType;
    /**
     * 上一次选中的两个问答题角标
     */
    private int firstIndex = -1;
    /**
     * A value of -1 means no pair has been shown yet, so pickTwoQuestions excludes nothing on its
     * first call.
     */
    private int secondIndex = -1;
    /**
     * 错误次数
     */
    private int wrongCount;
    /**
     * 本地广告
     */
    private LocalADBean localAd;
    /**
     * 是否开启本地广告
     */
    private boolean adEnabled;

    /**
     * 这个方法是进入界面时控制计时器
     */
    public void startTimer() {

        // 满足条件时才开启计时
        if (ActivityChecker.isLastActivityAllowed()) {
            // Both startTimer and release gate the timer on the same ActivityChecker check, so
            // start and stop stay paired while that check gives the same answer.
            TimerPao.startTime();
        }
    }

    /**
     * 这个方法是退出界面时控制计时器
     */
    public void release() {
        // This player holds only the last click or result sound started by playSound. Intro sounds
        // go through SoundUtil instead, which is why releaseEffect is also needed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        //释放音效
        SoundUtil.get().releaseEffect();

        // 满足条件时才停止计时
        if (ActivityChecker.isLastActivityAllowed()) {
            TimerPao.stopTime();
        }
    }


    /**
     * Call load() after construction; nothing is shown or reported until then.
     */
    public GoogleVerifyPresenter(int verifyType, String eventParams, VerifyListener view) {
        this.eventParams = eventParams;
        this.verifyType = verifyType;
        // With isGoogleApp, maxWrongCount is 1, so the first wrong tap ends the dialog. Otherwise
        // it is 4, so three wrong taps refresh the question and the fourth fails.
        this.view = view;
        //判断是否是谷歌验证
        isGoogleApp = ApkUtil.isInternationalApp() || ApkUtil.isDomesticChannelInternationalApp();
        //谷歌应用只允许错一次
        maxWrongCount = isGoogleApp ? 1 : 4;
    }

    /**
     * 显示标题并加载题目
     */
    public void load() {
        //显示标题
        showTitle();
        //加载本地广告
        loadLocalAd();
    }

    /**
     * 加载本地数据(广告)
     */
    private void loadLocalAd() {

        //获取广告数据
        String adData = (String) SPao.get().setPluginName("JalnorenAd").setMethod("getADData").setParam("9").call();

        //解析本地广告包
        if (!TextUtils.isEmpty(adData)) {
            // adEnabled becomes true only when the parsed package has a non-empty folder path,
            // because every ad image path is built from that folder.
            localAd = new Gson().fromJson(adData, LocalADBean.class);
            //判断广告包是否有效
            if (!TextUtils.isEmpty(localAd.getFolderPath())) {
                // The ad path can still be turned off later. loadAdAnswers clears this flag when
                // the package has no questions or an image step throws.
                adEnabled = true;
            }
        }
        //准备答案图片
        prepareAnswers();
        //上报曝光
        reportAdShown();
    }

    /**
     * 显示标题，定义展示验证标题内容，以及播放声音。
     */
    private void showTitle() {
        // Type 7 shows text from VerifyManager, types 1 and 2 set status images, and types 3 to 6
        // set a title tip. Any other type shows no title, but the intro sound step below still
        // runs.
        if (verifyType == 7) {
            // 显示数据问答题
            showDataQuestion();
        } else if (verifyType == 1) {
            view.setStatus(R.mipmap.title1);
        } else if (verifyType == 2) {
            view.setStatus(R.mipmap.title2);
        } else if (isGroupType()) {
            // 展示谷歌标题
            showGoogleTitle();
        }
        playIntroSound();

    }

    ////////////////////////////////////////////UI显示方法////////////////////////////////////////////

    /**
     * 展示谷歌标题
     */
    private void showGoogleTitle() {
        if (isGoogleApp) {
            //显示谷歌提示
            view.setTitleTip(R.drawable.title3_google);
        } else {
            //显示普通提示
            view.setTitleTip(R.mipmap.title3);
        }
    }

    /**
     * 准备图片答案
     * 先加载本地广告
     * 如果没有可用的广告，那么走default方案
     */
    private void prepareAnswers() {
        //连续答对次数清0
        correctCount = 0;
        //是否开启本地广告
        if (adEnabled) {
            //填充本地答案
            loadAdAnswers();
        } else {
            //填充随机答案
            //谷歌应用显示默认问答题
            if (isGoogleApp) {
                // The fallback question is used only when there is no ad package. A failed ad
                // package goes to loadRandomQuestions even when isGoogleApp is set.
                loadFallbackQuestion();
            } else {
                loadRandomQuestions();
            }
        }
    }

    /**
     * 加载广告答案
     */
    private void loadAdAnswers() {
        if (localAd != null) {
            List<QBankBean> qbank = localAd.getQbank();
            // With an empty qbank the package has no question, so the random questions are shown,
            // as on a failure below.
            if (qbank == null || qbank.isEmpty()) {
                // Clearing adEnabled here means later refreshes and the analytics calls also take
                // the non-ad path for the rest of this presenter's life.
                adEnabled = false;
                loadRandomQuestions();
            } else {
                //从广告json中随机选取一个问答(每次随机)
                currentIndex = randomIndex(qbank.size());
                //获取答案信息
                QBankBean qBankBean = qbank.get(currentIndex);

                // showAdQuestion runs before loadAdImages inside one try block. If either throws,
                // the random question path replaces whatever was partly shown.
                try {
                    //显示问答题
                    showAdQuestion(qBankBean);

                    //显示图片答案
                    loadAdImages(qBankBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    //异常出现情况下，使用随机方案
                    adEnabled = false;
                    loadRandomQuestions();
                }

            }
        } else {
            //没有本地广告数据时走默认显示
            loadRandomQuestions();
        }
    }

    /**
     * 显示图片答案
     *
     * @param qBankBean
     */
    private void loadAdImages(QBankBean qBankBean) {
        //存储拼接成文件路径的集合
        List<String> list = new ArrayList<>();
        //获取正确答案名称字符串
        String rightImages = qBankBean.getqRImage();
        //存储正确答案名称字符串数组
        String[] rightList = {};
        // The empty check matters because splitting an empty string yields one empty element,
        // which would add a path made only of the folder and ".png".
        if (!TextUtils.isEmpty(rightImages)) {
            //获取正确答案名称字符串数组
            rightList = rightImages.split(",");
        }
        //正确答案的数量
        answerTotal = rightList.length;
        //获取错误答案名称字符串
        String wrongImages = qBankBean.getqWImage();
        //存储错误答案名称字符串数组
        String[] wrongList = {};
        if (!TextUtils.isEmpty(wrongImages)) {
            //获取错误答案名称字符串数组
            wrongList = wrongImages.split(",");
        }
        //json中的广告包文件夹路径
        String folderPath = localAd.getFolderPath() + "/";

        // Right image paths go into the list first. This lets the loop below mark the first
        // rightLength entries as right before the shuffle. For example, "a,b" right and "c,d,e,f"
        // wrong give 6 paths, and indexes 0 and 1 are right.
        int rightLength = rightList.length;
        //拼接成文件路径
        for (int i = 0; i < rightLength; i++) {
            String path = folderPath + rightList[i] + ".png";
            list.add(path);
        }
        //拼接成文件路径
        int wrongLength = wrongList.length;
        for (int i = 0; i < wrongLength; i++) {
            String path = folderPath + wrongList[i] + ".png";
            list.add(path);
        }
        //创建答案集合并且清除
        if (answerList == null) {
            // The same list object is refilled rather than replaced. The view and onAnswerSelected
            // both work with this field, and its shuffled order is the order in which the answers
            // are shown.
            answerList = new ArrayList<>();
        } else {
            answerList.clear();
        }
        //加入答案集合
        for (int i = 0; i < list.size(); i++) {
            //创建单个答案
            Answer answer = new Answer(i < rightLength);
            //设置图片（从路径获取）
            answer.setBitmap(BitmapUtil.getBitmapFromPath(list.get(i)));
            //加入集合
            answerList.add(answer);

        }

        //打乱答案
        Collections.shuffle(answerList);
        //将答案显示到视图中
        view.showAnswers(answerList);

    }

    /**
     * 显示广告数据的问答题
     *
     * @param qBankBean
     */
    private void showAdQuestion(QBankBean qBankBean) {
        //问答题的文件夹路径拼接问答题的名称与后缀
        String path = localAd.getFolderPath() + "/" + qBankBean.getqNameImage() + ".png";
        // The question image comes from the same package folder as the answers: folder path, "/",
        // the qNameImage value, then ".png".
        Bitmap bitmap = BitmapUtil.getBitmapFromPath(path);
        //将问答题显示到视图中
        view.showCaptcha(bitmap);

    }

    /**
     * 显示默认问答题
     */
    private void loadFallbackQuestion() {
        //获取存储在raw的谷歌问答库
        if (TextUtils.isEmpty(googleDataJson)) {
            // The raw text is loaded once and cached, but it is parsed again on each fallback
            // refresh. The bank must hold at least 11 entries, because entry 10 is read below.
            googleDataJson = VerifyManager.getInstance().loadRawResource(R.raw.data_google);
        }
        // Only the question's rightAnswer drives the answers, so the shown image is always the
        // fixed drawable, and the fixed entry supplies the matching answers.
        List<QuestionBean> qbank = new Gson().fromJson(googleDataJson, QuestionList.class)
                .getQbank();
        //创建问答答案对象并且配置答案
        QuestionBean question = new QuestionBean();
        question.setQuestion(qbank.get(10).getQuestion());
        question.setRightAnswer(qbank.get(10).getRightAnswer());
        //展示默认谷歌问答题图片
        showFallbackImage();
        //将答案显示出来
        showSingleAnswers(question);

    }

    /**
     * 显示默认的问答题的图片
     */
    private void showFallbackImage() {
        // Uses a fixed drawable rather than a path, so this fallback needs no ad package or file
        // access.
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(App.get(), R.drawable.q11_google);
        //显示问答题
        view.showCaptcha(bitmap);
    }

    /**
     * 显示随机的问答题
     */
    private void loadRandomQuestions() {

        // Nothing is shown unless exactly two questions come back. With an empty bank the returned
        // list is empty and the view keeps its previous content.
        List<QuestionBean> questionBeanList = pickTwoQuestions();
        if (questionBeanList != null && questionBeanList.size() == 2) {
            //显示问答题标题
            showQuestionHint(questionBeanList);
            //显示答案
            showTwoAnswers(questionBeanList);
        }


    }

    /**
     * 随机显示两个问题答案
     *
     * @return
     */
    private List<QuestionBean> pickTwoQuestions() {
        //获取存储在raw的问答库
        if (TextUtils.isEmpty(dataJson)) {
            // dataJson, questionData and questionList are filled once and reused by every refresh.
            dataJson = VerifyManager.getInstance().loadRawResource(R.raw.data);
        }
        //解析数据
        if (questionData == null) {
            questionData = new Gson().fromJson(dataJson, QuestionList.class);
            questionList = questionData.getQbank();
        }

        //创建问答库集合
        List<Integer> candidates = new ArrayList<>();
        // Skips the pair shown last time so a refresh never repeats either question. The first
        // call needs 2 questions, and later calls need at least 4, or candidates.get(1) throws.
        for (int i = 0; i < questionList.size(); i++) {
            if (i != firstIndex && i != secondIndex) {
                //记录所有需要显示的问答库的角标
                candidates.add(i);
            }
        }
        //打乱顺序获取至少两个答案
        Collections.shuffle(candidates);
        //选取前两个需要显示的问答题
        firstIndex = candidates.get(0);
        // firstIndex and secondIndex are stored so that the next call can exclude this pair.
        secondIndex = candidates.get(1);
        //数据解析
        List<QuestionBean> list = new ArrayList<>();
        // This check comes after candidates.get has already indexed into questionList, so it only
        // decides whether the two questions are copied.
        if (questionList != null && questionList.size() > 0) {
            list.add(questionList.get(firstIndex));
            list.add(questionList.get(secondIndex));
        }
        // The order is random, and that order also decides which question text appears first in
        // the title.
        return list;
    }

    /**
     * 显示两个答案
     *
     * @param questionBeanList 显示两个问答题
     */
    private void showTwoAnswers(List<QuestionBean> questionBeanList) {
        //获取所有正确答案
        String rightAnswer = questionBeanList.get(0).getRightAnswer() + "," + questionBeanList.get(1).getRightAnswer();
        //根据正确答案生成答案集合
        List<Answer> answerList = buildAnswerList(rightAnswer);
        //将答案显示到视图中
        view.showAnswers(answerList);
    }

    /**
     * 显示问答题标题
     *
     * @param qbank
     */
    private void showQuestionHint(List<QuestionBean> qbank) {
        // The fixed prefix before the first question text is 9 characters long, which is where the
        // hard-coded 9 in the spans below comes from. It is followed by the first text, one
        // joining character, and then the second text.
        String title = "请点击下图中所有的" + qbank.get(0).getQuestionText() + "和" + qbank.get(1).getQuestionText();
        LogUtil.e("str = " + title);

        //获取问题的文字添加不同的颜色
        int leadLength = qbank.get(0).getQuestionText().length();
        int titleLength = title.length();

        //创建
        SpannableString spannableString = new SpannableString(title);
        if (leadBlueSpan == null) {
            leadBlueSpan = createColorSpan("#3f5abf");
        }
        if (leadPinkSpan == null) {
            leadPinkSpan = createColorSpan("#ff3874");
        }
        if (tailBlueSpan == null) {
            tailBlueSpan = createColorSpan("#3f5abf");
        }
        if (tailPinkSpan == null) {
            tailPinkSpan = createColorSpan("#ff3874");
        }
        // Worked example with question texts of 2 characters each: the title is 9+2+1+2 = 14
        // characters long. Blue covers [0,9), pink covers [9,11), blue covers the joining
        // character at [11,12), and pink covers [12,14).
        spannableString.setSpan(leadBlueSpan, 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(leadPinkSpan, 9, 9 + leadLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(tailBlueSpan, 9 + leadLength, 9 + leadLength + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(tailPinkSpan, 9 + leadLength + 1, titleLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        view.showTitle(spannableString);

    }

    /**
     * Color.parseColor accepts "#rrggbb" strings like the ones passed here and throws
     * IllegalArgumentException on anything it cannot parse.
     */
    private ForegroundColorSpan createColorSpan(String color) {
        return new ForegroundColorSpan(Color.parseColor(color));
    }

    /**
     * 显示一个答案
     *
     * @param question
     */
    private void showSingleAnswers(QuestionBean question) {
        //将正确答案显示到答案集合中
        List<Answer> answerList = buildAnswerList(question.getRightAnswer());
        //显示到视图
        view.showAnswers(answerList);
    }

    ////////////////////////////////////////////问答处理方法////////////////////////////////////////////

    /**
     * 将正确答案填充到答案集合
     *
     * @param answerStr
     * @return
     */
    private List<Answer> buildAnswerList(String answerStr) {
        LogUtil.e("getAnswerList = " + answerStr);
        // Each entry is a one-character prefix followed by a 1-based number. For example, "x3,x12"
        // gives numbers 3 and 12 and positions 2 and 11, which index answerResIds.
        String[] answers = answerStr.split(",");
        if (answerList == null) {
            answerList = new ArrayList<>();
        } else {
            answerList.clear();
        }
        for (String entry : answers) {
            // A number above answerResIds.length makes the array access below throw, so the
            // bundled answers must stay within the image table.
            int number = Integer.parseInt(entry.substring(1, entry.length()));
            int position = number - 1;
            Answer answer = new Answer(true);
            answer.setIndex(position);
            // Every entry built here is marked right. Wrong answers come only from padAnswers.
            answer.setBitmap(BitmapUtil.getBitmapFromResId(App.get(), AnswerImages.answerResIds[position]));
            answerList.add(answer);
        }
        //记录答案数量
        answerTotal = answerList.size();

        //需要答案的集合不能小于6个了
        if (answerList.size() < 6) {
            // padAnswers fills and shuffles the same list object and returns it, so the field and
            // the returned value stay identical.
            answerList = padAnswers(answerList);
        }
        return answerList;
    }

    /**
     * 这个方法用于不够答案集合补充答案
     *
     * @return
     */
    private List<Answer> padAnswers(List<Answer> list) {
        // For example, 2 right answers give extraCount 4 wrong fillers, bringing the grid to 6.
        // There must be at least extraCount eligible indexes, or subList throws.
        int extraCount = 6 - list.size();
        //随机角标
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < AnswerImages.answerResIds.length; i++) {
            // A candidate must not be excluded for this channel and must not already be used as a
            // right answer. This is why setIndex is recorded on every answer.
            if (!isExcludedIndex(i) && !containsIndex(list, i)) {
                candidates.add(i);
            }
        }

        Collections.shuffle(candidates);
        for (Integer index : candidates.subList(0, extraCount)) {
            LogUtil.t("Integer = " + index);
            //根据角标获取图片资源信息
            Answer answer = new Answer(false);
            answer.setIndex(index);
            answer.setBitmap(BitmapUtil.getBitmapFromResId(App.get(), AnswerImages.answerResIds[index]));
            list.add(answer);

        }

        // The shuffle mixes the wrong fillers into the right answers, so right ones are no longer
        // at the front.
        Collections.shuffle(list);
        return list;
    }

    /**
     * 过滤
     * 当前是谷歌渠道时,过滤掉角标25和26的图片
     *
     * @param i
     * @return
     */
    private boolean isExcludedIndex(int i) {
        // These two indexes are never offered as wrong fillers when isGoogleApp is set. Right
        // answers taken from the banks are not filtered this way.
        return isGoogleApp && (i == 25 || i == 26);
    }

    /**
     * 校验答案是否存在
     *
     * @param list
     * @param index
     * @return
     */
    private boolean containsIndex(List<Answer> list, int index) {
        // This is a linear scan over the grid, which holds at most 6 items here.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIndex() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取数据源的下标
     *
     * @param size
     * @return
     */
    private int randomIndex(int size) {
        // The loop redraws until the result differs from currentIndex. For example, with size 3
        // and currentIndex 1 it keeps drawing until it gets 0 or 2. Since currentIndex starts at
        // 0, the first draw from a bank of two or more never returns 0.
        int tempIndex = new Random().nextInt(size);
        // 只有一道题时无法换题
        while (size > 1 && currentIndex == tempIndex) {
            //每次随机的数字都不同
            tempIndex = new Random().nextInt(size);
        }
        return tempIndex;
    }

    /**
     * 刷新题目，再答一次
     */
    public void retry() {

        // wrongCount is not reset here or in prepareAnswers, so wrong taps add up across refreshes
        // until the dialog fails.
        playRefreshSound();
        //准备答案图片
        prepareAnswers();
        //刷新验证框UI
        view.load();
    }

    /**
     * 选中了一个答案
     *
     * @param viewId
     */
    public void onAnswerSelected(int viewId) {
        // If viewId matches no option id, the position stays 0 and the tap is judged against the
        // first answer. If ids repeat, the last match wins.
        int answerPosition = 0;
        //答案集合的角标与答案视图的角标所属不一致
        for (int i = 0; i < AnswerImages.optionIds.length; i++) {
            if (viewId == AnswerImages.optionIds[i]) {
                answerPosition = i;
            }
        }

        // The answer is looked up by view position, which only works if the view lays out
        // answerList in the same order.
        if (answerList.get(answerPosition).isRight()) {
            //选中的是正确答案
            onCorrectAnswer(answerPosition);
        } else {
            //选错答案时处理
            onWrongAnswer();
        }

    }

    /**
     * 判断是谷歌验证框
     *
     * @return
     */
    private boolean isGroupType() {
        // These are the same types that get a title tip in showTitle. Types 3 to 5 also get an
        // intro sound in playIntroSound.
        return verifyType == 3 || verifyType == 4 || verifyType == 5 || verifyType == 6;
    }

    /**
     * 数据的问答题，显示标题图片
     */
    private void showDataQuestion() {
        // This path only sets the title. Its answers still come from prepareAnswers like every
        // other type.
        String title = VerifyManager.getInstance().getTitle();
        //显示标题图片
        view.showTitle(title);
    }

    /**
     * 选中了正确的答案之后的操作
     * 首先，统计当前答对的数量
     * 如果全部都答对了，上报成功并通知视图
     * 否则播放正确音效并通知视图该答案选对了
     *
     * @param position
     */
    private void onCorrectAnswer(int position) {
        //统计答对的数量
        correctCount++;
        // Each right tap adds one. With two right answers, the second right tap passes the check,
        // reports success, and skips the right-answer sound.
        if (correctCount == answerTotal) {
            LogUtil.e("111全选对了");
            reportAdSuccess();
            // 通知视图验证成功
            view.onVerifyPassed();
        } else {
            //正确的音效
            playRightSound();
            //通知视图该答案选对了
            view.markAnswerRight(position);
        }
    }

    /**
     * 当选中了不正确的答案时候
     * 首先增加错误的数量
     * 然后判断错误的数量是否已经达到了这个验证框能够允许的错误次数
     * 如果已经达到了最大的允许错误数，那么就关闭这个验证框。
     * 如果没有达到，那么就进行刷新验证框操作。
     */
    private void onWrongAnswer() {
        //错误的音效
        playWrongSound();
        //上报答错
        reportAdWrong();
        //错误数量加一
        wrongCount++;
        //将答对的数量置为0
        correctCount = 0;
        // The order matters: the sound and the report come before the count changes, and
        // correctCount is zeroed so a new question starts from no right taps. Below the limit, a
        // fresh question replaces the current one.
        if (wrongCount >= maxWrongCount) {
            view.onVerifyFailed();
        } else {
            //准备答案图片
            prepareAnswers();
            //刷新验证框UI
            view.load();
        }
    }

    ////////////////////////////////////////////音效更新////////////////////////////////////////////

    /**
     * 点击按钮时的音效
     */
    public void playClickSound() {

        // This is the only public sound method; the refresh, right and wrong sounds are triggered
        // from inside this class.
        playSound(R.raw.unlock_click_action);
    }

    /**
     * 刷新按钮音效
     */
    private void playRefreshSound() {
        playSound(R.raw.unlock_refresh);
    }

    /**
     * 正确答案的音效
     */
    private void playRightSound() {
        playSound(R.raw.unlock_right);
    }

    /**
     * 错误答案的音效
     */
    private void playWrongSound() {
        playSound(R.raw.unlock_wrong);
    }


    /**
     * 播放资源音效
     *
     * @param id 资源id
     */
    private void playSound(int id) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // The previous player is released first, so at most one MediaPlayer is held at a time
            // and a new sound cuts off the last one.
            mediaPlayer = MediaPlayer.create(App.get(), id);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////广告上报数据////////////////////////////////////////////

    /**
     * 曝光统计
     */
    private void reportAdShown() {
        // With isGoogleApp nothing is reported. Otherwise, type 7 sends a keyed event through
        // reportEvent, the non-ad path sends the network state with eventParams, and the ad path
        // sends a fixed id plus the package ad id to both analytics clients.
        if (isGoogleApp) {
            //谷歌渠道不上报
            return;
        }
        //最终统计id
        String statisticsId;
        //友盟上报参数（广告包Id）
        String dictId;
        if (verifyType == 7) {
            reportFrameExposed();
        } else {
            if (!adEnabled) {
                reportShownWithNet();
            } else {
                //获取友盟上报参数、项目内置
                statisticsId = "0f3c161df8ed42f591c49b343713963d";
                //获取友盟上报参数、广告包
                dictId = localAd.getAdId();
                UmengAnalytics.get().sendEvent(statisticsId, dictId);
                AiolosAnalytics.get().recordEvent(statisticsId, dictId);
            }
        }

    }

    /**
     * 解锁成功统计
     */
    private void reportAdSuccess() {
        // Uses the same three-way choice as reportAdShown, with the success event for each branch.
        if (isGoogleApp) {
            //谷歌渠道不上报
            return;
        }
        //最终统计id
        String statisticsId;
        //友盟上报参数（广告包Id）
        String dictId;
        if (verifyType == 7) {
            reportUnlockCount();
        } else {
            if (!adEnabled) {
                reportSuccessWithNet();
            } else {
                //获取友盟上报参数、项目内置
                statisticsId = "9dbc11acac62421ca6a03e3f18e3b538";
                //获取友盟上报参数、广告包
                dictId = localAd.getAdId();
                UmengAnalytics.get().sendEvent(statisticsId, dictId);
                AiolosAnalytics.get().recordEvent(statisticsId, dictId);
            }
        }
    }

    /**
     * 解锁失败统计
     */
    private void reportAdWrong() {
        // Uses the same three-way choice as reportAdShown. It runs on every wrong tap, including
        // the one that ends the dialog.
        if (isGoogleApp) {
            //谷歌渠道不上报
            return;
        }
        //最终统计id
        String statisticsId;
        //友盟上报参数（广告包Id）
        String dictId;
        if (verifyType == 7) {
            reportWrongTaps();
        } else {
            if (!adEnabled) {
                reportWrongWithNet();
            } else {
                //获取友盟上报参数、项目内置
                statisticsId = "77382891d49e47508c316ac4b2901d11";
                //获取友盟上报参数、广告包
                dictId = localAd.getAdId();
                UmengAnalytics.get().sendEvent(statisticsId, dictId);
                AiolosAnalytics.get().recordEvent(statisticsId, dictId);
            }
        }
    }



    ////////////////////////////////////////数据统计////////////////////////////////////////////////

    /**
     * 验证框曝光数据统计（带网络状态）
     */
    private void reportShownWithNet() {
        // NetUtil.getNetString() and eventParams go with the event, so each report records the
        // current network state alongside the caller's parameters.
        UmengAnalytics.get().sendEventWithMap("e068cf8fc4294894b93d03612e5b4995", NetUtil.getNetString(), eventParams);
    }

    /**
     * 验证失败数据统计（带网络状态）
     */
    private void reportWrongWithNet() {
        UmengAnalytics.get().sendEventWithMap("77b4535c9d664a0d87df4e45a51046b9", NetUtil.getNetString(), eventParams);
    }

    /**
     * 验证成功数据统计（带网络状态）
     */
    private void reportSuccessWithNet() {
        UmengAnalytics.get().sendEventWithMap("8bbe52b7e22543ba9b0e62b0de579e7f", NetUtil.getNetString(), eventParams);
    }

    /**
     * 数据的问答题，验证框曝光
     */
    private void reportFrameExposed() {
        reportEvent("验证框曝光");
    }

    /**
     * 数据的问答题，答案错误点击次数
     */
    private void reportWrongTaps() {
        reportEvent("答案错误点击次数");
    }

    /**
     * 数据的问答题，成功解锁次数
     */
    private void reportUnlockCount() {
        reportEvent("成功解锁次数");
    }

    /**
     * 数据的问答题，验证框关闭次数
     */
    public void reportFrameClosed() {
        // Unlike the other report methods, this public one does not check isGoogleApp or
        // verifyType, so each call sends the close event.
        reportEvent("验证框关闭次数");
    }

    /**
     * 统计数据
     *
     * @param eventKey 关键字
     */
    private void reportEvent(String eventKey) {
        // Every keyed type-7 event shares this one id, and the Chinese key string separates the
        // event kinds.
        String statisticsId = "3F391F8753CA000ABC3D4BC739985DD8";
        UmengAnalytics.get().sendEvent(statisticsId, eventKey);
        AiolosAnalytics.get().recordEvent(statisticsId, eventKey);
    }

    /**
     * 播放验证框介绍音效
     */
    private void playIntroSound() {
        // A soundId of 0 means no intro sound, which is the case for every type other than 3, 4
        // and 5.
        int soundId = 0;

        if (verifyType == 3) {
            LogUtil.t("verify == isGoogleApp = " + isGoogleApp);
            if (isGoogleApp) {
                LogUtil.t("verify == 播放google音频");
                soundId = R.raw.nowifi_google;
            } else {
                LogUtil.t("verify == 播放普通音频");
                soundId = R.raw.nowifi;
            }
        } else if (verifyType == 4) {
            soundId = R.raw.nowifi_mv;
        } else if (verifyType == 5) {
            soundId = R.raw.nowifi_we_re;
        }
        if (soundId == 0) {
            return;
        }

        try {
            // The intro is skipped while a playSound clip is still playing, so the two never
            // overlap.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }
            SoundUtil.get().playEffect(soundId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
