/*
 * Lists the regular files in one folder under the host activity's internal files directory and
 * shows them in a RecyclerView. onCreate picks the folder once from the "type" argument: 1, or a
 * missing key, gives "/logs", and any other value gives "/io.paperdb". onAttach stores the host as
 * DatabaseLogs. onViewCreated then calls fetchLogger, which needs both that reference and the
 * inflated view. Subdirectories are printed to standard output instead of being listed.
 */
package com.eltabex.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.eltabex.R
import com.eltabex.activities.DatabaseLogs
import com.eltabex.adapters.LogFilesAdapter
import com.eltabex.model.FilePath

import kotlinx.android.synthetic.main.conversation_fragment.*

import java.io.File

class LoggerFragment : Fragment() {
    var logsActivity: DatabaseLogs? = null
    private var subFolder = "/logs"
    private val fileName = File.separator + "logs.txt"
    private var fileInfo = arrayListOf<FilePath>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            val type: Int = requireArguments().getInt("type", 1)
            if (type == 1) {
                subFolder = "/logs"
            } else {
                subFolder = "/io.paperdb"

            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.conversation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fetchLogger()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is not a DatabaseLogs.
        logsActivity = context as DatabaseLogs
    }

    override fun onDetach() {
        super.onDetach()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    fun fetchLogger() {

        // The path is filesDir plus subFolder, such as ".../files/logs". The !! throws if the fragment
        // is not attached.
        val folderPath = logsActivity?.filesDir!!.path + subFolder

        val folder: File = File(folderPath)
        // listFiles returns null when the folder does not exist or is not a directory, so the !!
        // below throws in that case.
        val listOfFiles = folder.listFiles()

        // Clearing first keeps a repeated call from adding the same entries twice.
        fileInfo.clear()

        for (i in listOfFiles!!.indices) {


            if (listOfFiles[i].isFile()) {

                fileInfo.add(FilePath(folderPath, listOfFiles[i].getName(), listOfFiles[i].length()))

            } else if (listOfFiles[i].isDirectory()) {
                println("Directory " + listOfFiles[i].getName());
            }
        }
        rvAll.layoutManager = LinearLayoutManager(context)
        rvAll.adapter = LogFilesAdapter(fileInfo)
        // The empty-state panel is shown only when no regular files were found.
        llNoConversation.visibility = if (fileInfo.isEmpty()) View.VISIBLE else View.GONE
        title.setText(R.string.no_log_files)


    }
}
