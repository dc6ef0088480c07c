/*
 * Shows the signed-in user's students in a grid and opens StructureFragmentActivity for the tapped
 * one. setMode must be called before the view is created, because mode picks the title, which
 * students populateGrid keeps and which screen a tap opens. In mode 0 only students whose kinship
 * parses below 2 are listed, so the tapped position is mapped back to the student's index in the
 * full user list before it is passed on. Otherwise the grid holds the full list and the position
 * is passed as is.
 */
package com.solranor.fsfbase.authorizations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solranor.fsfbase.MenuActivity;
import com.solranor.fsfbase.StructureFragmentActivity;
import com.solranor.fsfbase.adapters.ChildrenAdapter;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.util.BannerLoader;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class ChildrenFragment extends Fragment implements MenuActivity.NavigationCallback{

	private GridView gridView;
    private ArrayList<StudentBeans> students;
    private Activity activity;
    private BannerLoader adHelper;
    /**
     * Defaults to 0, the authorizations view, when setMode is never called; populateGrid treats
     * only 1 as the full-list case.
     */
    private int mode;

    @Override
    public void onResume() {
        super.onResume();
        // An expired session closes the host activity. The banner is restarted on each resume but
        // only exists when ads were enabled in onCreateView.
        if (SessionManager.getInstance().isSessionExpired()) {
            activity.finish();
        }
        if (adHelper != null) {
            adHelper.start();
        }
    }

    public static ChildrenFragment newInstance(){
		return new ChildrenFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		View v = inflater.inflate(R.layout.show_children, container, false);
        TextView titulo = v.findViewById(R.id.tv_titulo);

        if (mode == 0){

            titulo.setText(getString(R.string.tv_authorizations));
        }else {

            titulo.setText(getString(R.string.tv_notice_record));
        }

        ImageView banner = v.findViewById(R.id.iv_banner);
        if (BannerLoader.isAdEnabled()) {
            adHelper = new BannerLoader(activity, banner);
            adHelper.start();
        }

		gridView = v.findViewById(R.id.gv_childrens);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Mode 0 shows a filtered list, so position indexes students, not the user's full
                // list.
                if (mode == 0){
                    Intent intent = new Intent(activity, StructureFragmentActivity.class);

                    // Example: the full list is A (kinship 0), B (kinship 2) and C (kinship 1), so
                    // the grid holds [A, C]. Tapping C at position 1 finds index 2 by matching
                    // student IDs.
                    StudentBeans selected = students.get(position);
                    ArrayList<StudentBeans> allStudents = SessionManager.getInstance().getUser().getStudents();
                    // If the selected ID is not found in the full list, studentPosition stays 0 and the first
                    // student is opened.
                    int studentPosition = 0;
                    for (int idx = 0; idx < allStudents.size(); idx++){
                        if (allStudents.get(idx).getStudentID().equals(selected.getStudentID())){
                            studentPosition = idx;
                            break;
                        }
                    }//Converte o indice da lista filtrada (autorizacao) para o indice na lista completa
                    //de filhos do Usuario, que e a usada no historico.

                    intent.putExtra("studentPosition", studentPosition);
                    intent.putExtra("showScreen", 2);

                    startActivity(intent);
                }else {

                    Intent intent = new Intent(activity, StructureFragmentActivity.class);

                    // Here the grid holds the full list, so the grid position already equals the
                    // index in the user's students.
                    intent.putExtra("studentPosition", position);
                    intent.putExtra("showScreen", 1);

                    startActivity(intent);
                }

			}
		});

		populateGrid();
		return v;
	}

    public void setMode(int mode){
        this.mode = mode;
    }

	private void populateGrid(){
        // Mode 1 replaces this empty list with the list the session user returns; other modes fill
        // it with the kept entries.
        students = new ArrayList<>();

        if (mode == 1){

            students = SessionManager.getInstance().getUser().getStudents();
        }else {

            for (StudentBeans bean : SessionManager.getInstance().getUser().getStudents()) {
                // Keeps kinship "0" and "1" and drops "2" and above. A kinship that is not an
                // integer string makes parseInt throw NumberFormatException.
                if (Integer.parseInt(bean.getKinship()) < 2) {
                    students.add(bean);
                }
            }
        }

        // The click listener reads the same students field, so the positions it receives follow
        // this adapter's order.
        gridView.setAdapter(new ChildrenAdapter(activity, students));
	}

	@Override
	public void onItemSelected(MenuItem item) { }

	@Override
	public boolean canGoBack() {
		return true;
	}

	@Override
	public boolean onMenuCreated(Menu menu, Activity activity) {
		return true;
	}
}
