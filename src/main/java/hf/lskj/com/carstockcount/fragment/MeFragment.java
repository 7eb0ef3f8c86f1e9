/*
 * Shows the logged-in user's profile and leads to the count records, the car list or logout.
 * onCreateView inflates the layout, has ButterKnife fill the annotated fields, writes
 * MyApplication.currentUser's details into them and then attaches click listeners, so binding must
 * come before both steps. Logout clears the stored current flag on the user record through
 * UserDaoUtils, then opens LoginActivity and finishes the host activity. onDestroyView releases
 * the bound views.
 */
package hf.lskj.com.carstockcount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.MyApplication;
import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.activity.CarListActivity;
import hf.lskj.com.carstockcount.activity.LoginActivity;
import hf.lskj.com.carstockcount.activity.RecordListActivity;
import hf.lskj.com.carstockcount.db.User;
import hf.lskj.com.carstockcount.db.UserDaoUtils;

public class MeFragment extends Fragment {


    /**
     * These fields are filled by the generated MeFragment$$ViewBinder, so they must stay
     * non-private and keep these ids.
     */
    @Bind(R.id.tv_realName)
    TextView tvRealName;
    @Bind(R.id.tv_role)
    TextView tvRole;
    @Bind(R.id.tv_loginName)
    TextView tvLoginName;

    @Bind(R.id.layout_count_records)
    RelativeLayout layoutCountRecords;
    @Bind(R.id.layout_cars)
    RelativeLayout layoutCars;
    @Bind(R.id.bt_exit)
    Button btExit;
    @Bind(R.id.tv_cars_title)
    TextView tvCarsTitle;

    public MeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView=inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this,rootView);

        // MyApplication.currentUser must already be set; if it is null, creating the view throws.
        tvRole.setText(MyApplication.currentUser.getRole());
        tvLoginName.setText(MyApplication.currentUser.getLoginId());
        tvRealName.setText(MyApplication.currentUser.getRealName());
        // With no store name the title is just the fixed label. Otherwise the store name is
        // prefixed, so store A shows A followed by the label.
        tvCarsTitle.setText(MyApplication.currentUser.getStoreName()==null?"库存车辆":MyApplication.currentUser.getStoreName() + "库存车辆");
        setListener();
        return rootView;
    }

    private void setListener() {

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空登录状态
                UserDaoUtils userDaoUtils = new UserDaoUtils(getActivity());
                // The loaded user is used without a null check, so logout needs a stored current
                // user.
                User user= userDaoUtils.loadCurrent();
                user.setCurrent(false);
                userDaoUtils.update(user);

                //转至登录activity
                Intent intent =new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TOP removes activities above an existing LoginActivity. Finishing the host
                // afterwards keeps Back from returning to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });

        layoutCountRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RecordListActivity.class));
            }
        });

        layoutCars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),CarListActivity.class));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null and must not be touched.
        ButterKnife.unbind(this);
    }
}
