/*
 * Runs a chat screen with one consultant. onCreate colours the system bars, reads a ConsultantData
 * from the intent, binds the views and seeds the list with greeting messages. sendMessage appends
 * the user's text and a placeholder reply, then passes the text to AINetworkService, whose
 * callbacks move to the UI thread and rewrite or replace that placeholder. The messages list is
 * handed to ChatMessageAdapter through setMessages, and ChatScrollOptimizer keeps the newest item
 * in view. onDestroy cancels the service's stream and HTTP calls and drops any pending scroll
 * callback.
 */
package com.ixvavik.rc.assistant.internal.activity

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatActionListener
import app.chat.ChatEditorActionListener
import com.ixvavik.rc.assistant.internal.adapter.ChatMessageAdapter
import com.ixvavik.rc.assistant.internal.bean.ChatMessage
import com.ixvavik.rc.assistant.internal.bean.ConsultantData
import com.ixvavik.rc.assistant.internal.manager.ChatManager
import com.ixvavik.rc.assistant.internal.network.AINetworkService
import com.ixvavik.rc.assistant.internal.network.AINetworkService.AIChatCallback
import com.ixvavik.rc.assistant.internal.utils.AssistantResources
import com.ixvavik.rc.assistant.internal.utils.ChatScrollOptimizer

class ChatActivity : AppCompatActivity() {
    
    companion object {
        /**
         * Passed to ChatActionListener for the back button, while the send button gets 1.
         */
        const val DEFAULT_STATE = 0
    }
    
    lateinit var backButton: ImageView
    lateinit var consultantHead: ImageView
    lateinit var consultantName: TextView
    lateinit var messageList: RecyclerView
    lateinit var inputField: EditText
    lateinit var sendButton: ImageView
    
    lateinit var adapter: ChatMessageAdapter
    @JvmField
    val messages = ArrayList<ChatMessage>()
    /**
     * Stays null when the intent has no "data" extra; the header and greetings are then skipped.
     */
    var consultant: ConsultantData? = null
    
    @JvmField
    var scrollOptimizer: ChatScrollOptimizer? = null
    
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AssistantResources.getLayoutId("activity_chat"))
        
        // Clear translucent bar flags and color the status bar and navigation bar
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#262C38")
        window.navigationBarColor = Color.parseColor("#262C38")
        window.decorView.systemUiVisibility = 0
        
        val intent = intent
        // A missing extra yields null, while an extra of another Serializable type fails the cast
        // with a ClassCastException.
        consultant = intent.getSerializableExtra("data") as ConsultantData?
        
        backButton = findViewById<ImageView>(AssistantResources.getViewId("chat_back"))!!
        consultantHead = findViewById<ImageView>(AssistantResources.getViewId("chat_consultant_head"))!!
        consultantName = findViewById<TextView>(AssistantResources.getViewId("chat_consultant_name"))!!
        messageList = findViewById<RecyclerView>(AssistantResources.getViewId("chat_recycler_view"))!!
        inputField = findViewById<EditText>(AssistantResources.getViewId("chat_input"))!!
        sendButton = findViewById<ImageView>(AssistantResources.getViewId("chat_send"))!!
        
        adapter = ChatMessageAdapter()
        val layoutManager = LinearLayoutManager(this)
        messageList.layoutManager = layoutManager
        messageList.adapter = adapter
        
        // 设置 ItemAnimator
        val itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        itemAnimator.changeDuration = 200  // 变化动画时长
        itemAnimator.moveDuration = 200    // 移动动画时长
        itemAnimator.addDuration = 150     // 添加动画时长
        itemAnimator.removeDuration = 150  // 移除动画时长
        itemAnimator.supportsChangeAnimations = true  // 支持变化动画
        messageList.itemAnimator = itemAnimator
        
        // 设置 RecyclerView 参数
        messageList.setHasFixedSize(false)  // 动态高度，不固定大小
        // Keeps up to 20 off-screen rows bound, so short scrolls through recent messages need no
        // rebinding.
        messageList.setItemViewCacheSize(20)  // 增加缓存视图数量
        
        // 初始化滚动优化器
        scrollOptimizer = ChatScrollOptimizer(messageList)
        
        ChatManager.getInstance()
        if (consultant != null) {
            // The consultant's id is used directly as a drawable resource id.
            consultantHead.setImageResource(consultant!!.id)
            consultantName.setText(consultant!!.name)
            
            val greeting = ChatMessage()
            greeting.text = "您好！我是${consultant!!.name}，${consultant!!.describe}"
            greeting.isUser = false
            greeting.time = System.currentTimeMillis()
            messages.add(greeting)
            
            // The second hint is added only when ask has text, so the list starts with one or two
            // messages.
            if (consultant!!.ask.isNotEmpty()) {
                val question = ChatMessage()
                question.text = "您可以问我：${consultant!!.ask}"
                question.isUser = false
                question.time = System.currentTimeMillis()
                messages.add(question)
            }
            
            // Without a consultant the adapter gets no list here; the first send supplies it.
            adapter.setMessages(messages)
        }
        
        backButton.setOnClickListener(ChatActionListener(this, DEFAULT_STATE))
        sendButton.setOnClickListener(ChatActionListener(this, 1))
        inputField.setOnEditorActionListener(ChatEditorActionListener(this))
    }
    
    fun sendMessage() {
        // Strips spaces and control characters at both ends, so "  hi \n" becomes "hi"; input that
        // is only whitespace returns here and leaves the field untouched.
        val content = inputField.text.toString().trim { it <= ' ' }
        if (content.isEmpty()) return
        
        val userMessage = ChatMessage()
        userMessage.text = content
        userMessage.isUser = true
        userMessage.time = System.currentTimeMillis()
        messages.add(userMessage)
        inputField.setText("")
        
        // The list is pushed and scrolled once for the user's message and again after the
        // placeholder, so both rows appear before any reply comes back.
        adapter.setMessages(messages)
        messageList.scrollToPosition(messages.size - 1)
        
        val aiPlaceholder = ChatMessage()
        aiPlaceholder.text = "正在思考中..."
        aiPlaceholder.isUser = false
        aiPlaceholder.time = System.currentTimeMillis()
        messages.add(aiPlaceholder)
        adapter.setMessages(messages)
        messageList.scrollToPosition(messages.size - 1)
        
        // Each callback searches for the placeholder instead of keeping its index, so the index
        // stays right when the list changes. If the search finds nothing (-1), that callback does
        // nothing.
        AINetworkService.getInstance(this).sendMessage(content, object : AIChatCallback {
            override fun onConnected() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val index = messages.lastIndexOf(aiPlaceholder)
                        if (index >= 0) {
                            // The adapter shares the message objects, so a text change reaches the
                            // list only through updateMessageContent's own notification.
                            adapter.updateMessageContent(index, "服务器正在思考中...")
                        }
                    }
                })
            }
            
            override fun onSuccess(response: String?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val index = messages.lastIndexOf(aiPlaceholder)
                        if (index >= 0) {
                            // A null response is shown as a fallback apology, so the placeholder
                            // never stays on "thinking".
                            adapter.updateMessageContent(index, response ?: "抱歉，我暂时无法回答这个问题。")
                            // 使用平滑滚动
                            scrollOptimizer?.smoothScrollToPosition(messages.size - 1)
                        }
                    }
                })
            }
            
            // Can run many times during one reply; each call passes partialText to the placeholder
            // row and uses the optimizer's lighter scroll instead of the smooth one.
            override fun onPartialResult(partialText: String) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val index = messages.lastIndexOf(aiPlaceholder)
                        if (index >= 0) {
                            adapter.updateMessageContent(index, partialText)
                            // 使用优化的滚动方式
                            scrollOptimizer?.optimizedScrollToPosition(messages.size - 1)
                        }
                    }
                })
            }
            
            override fun onError(error: String?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val index = messages.lastIndexOf(aiPlaceholder)
                        if (index >= 0) {
                            // The placeholder is removed instead of rewritten, and the error
                            // becomes a new last message. This changes the list's length, so it is
                            // pushed in full with setMessages.
                            messages.removeAt(index)
                        }
                        
                        val errorMessage = ChatMessage()
                        // A null error falls back to a fixed network-error text.
                        errorMessage.text = error ?: "网络错误，无法连接到服务器。"
                        errorMessage.isUser = false
                        errorMessage.time = System.currentTimeMillis()
                        messages.add(errorMessage)
                        
                        adapter.setMessages(messages)
                        // 使用平滑滚动
                        scrollOptimizer?.smoothScrollToPosition(messages.size - 1)
                    }
                })
            }
        })
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // 取消 EventSource 连接
        val aiNetworkService = AINetworkService.getInstance(this)
        // The service comes from getInstance, so this clears the stream on the shared service for
        // any later caller, not just for this screen.
        val eventSource = aiNetworkService.eventSource
        if (eventSource != null) {
            eventSource.cancel()
            aiNetworkService.eventSource = null
        }
        
        // 取消 OkHttpClient 的所有请求
        val httpClient = aiNetworkService.httpClient
        if (httpClient != null) {
            val dispatcher = httpClient.dispatcher
            // cancelAll stops every queued and running call on this OkHttp client, including ones
            // this activity did not start.
            dispatcher.cancelAll()
        }
        
        // 清理滚动优化器
        scrollOptimizer?.let { optimizer ->
            optimizer.handler?.let { handler ->
                optimizer.pendingRunnable?.let { handler.removeCallbacks(it) }
            }
        }
    }
}
