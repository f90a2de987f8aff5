/*
 * Renders search matches for a contact: the query is trimmed, lowercased and split on whitespace
 * into terms, and each person field whose lowercased text contains a term becomes a labelled row
 * with those terms highlighted. The public show methods clear and hide the target layout first,
 * and addField makes it visible again, so the layout shows only when at least one row was added.
 * highlightInto is the shared step: it normalizes spaces, collects the terms present, can cut the
 * text to begin near the first match, and colors the terms through SpanHighlighter.
 */
package com.dorreno.ipm.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.model.EduExp;
import com.dorreno.ipm.model.Exp;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonSearchResult;
import com.dorreno.ipm.model.WorkExp;
import com.dorreno.ipm.view.SearchResultInfoView;

import app.util.StringUtils;
import app.intent.SpanHighlighter;

import java.util.ArrayList;

public class PersonInfoBinder {
	
	/**
	 * Fields are checked in a fixed order, so rows appear in that order. Work and education
	 * history are matched on the stored string but displayed as parsed and reformatted text, so a
	 * term found in the stored form may not be highlighted in the row.
	 */
	private static void appendPersonFields(final Context context, ViewGroup layout, Person p, String[] lowerQueries){
		if(!TextUtils.isEmpty(p.getNativePlace()) && matchesAnyTerm(p.getNativePlace(), lowerQueries)){
			addField(context, R.string.native_place, p.getNativePlace(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getLivePlace()) && matchesAnyTerm(p.getLivePlace(), lowerQueries)){
			addField(context, R.string.live_place, p.getLivePlace(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getCommunity()) && matchesAnyTerm(p.getCommunity(), lowerQueries)){
			addField(context, R.string.social_group, p.getCommunity(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getCharacter()) && matchesAnyTerm(p.getCharacter(), lowerQueries)){
			addField(context, R.string.personality_characteristics, p.getCharacter(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getHobbies()) && matchesAnyTerm(p.getHobbies(), lowerQueries)){
			addField(context, R.string.hobbies_and_interests, p.getHobbies(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getExperience()) && matchesAnyTerm(p.getExperience(), lowerQueries)){
			addField(context, R.string.important_experience, p.getExperience(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getAchievement()) && matchesAnyTerm(p.getAchievement(), lowerQueries)){
			addField(context, R.string.special_achievement, p.getAchievement(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getFamily()) && matchesAnyTerm(p.getFamily(), lowerQueries)){
			addField(context, R.string.family_situation, p.getFamily(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getHowKnow()) && matchesAnyTerm(p.getHowKnow(), lowerQueries)){
			addField(context, R.string.how_known, p.getHowKnow(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getRemarks()) && matchesAnyTerm(p.getRemarks(), lowerQueries)){
			addField(context, R.string.remark_and_other_info, p.getRemarks(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getIndustryDes()) && matchesAnyTerm(p.getIndustryDes(), lowerQueries)){
			addField(context, R.string.trade, p.getIndustryDes(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getRelateDes()) && matchesAnyTerm(p.getRelateDes(), lowerQueries)){
			addField(context, R.string.relation_type, p.getRelateDes(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getToCall()) && matchesAnyTerm(p.getToCall(), lowerQueries)){
			addField(context, R.string.tocall, p.getToCall(), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getWorkExp()) && matchesAnyTerm(p.getWorkExp(), lowerQueries)){
			addField(context, R.string.work_exp, Exp.toString(WorkExp.parse(p.getWorkExp())), lowerQueries, layout);
		}
		if(!TextUtils.isEmpty(p.getEduExp()) && matchesAnyTerm(p.getEduExp(), lowerQueries)){
			addField(context, R.string.edu_exp, Exp.toString(EduExp.parse(p.getEduExp())), lowerQueries, layout);
		}
	}
	
	/**
	 * A label resource of 0 leaves the type view without text. Empty info adds nothing and leaves
	 * the layout's visibility as it was.
	 */
	private static void addField(Context context, int typeRest, String info, String[] lowerQueries, ViewGroup layout){
		if(TextUtils.isEmpty(info)) return;
		
		SearchResultInfoView view = new SearchResultInfoView(context);
		if(typeRest!=0){
			view.typeView.setText(context.getText(typeRest)+": ");
		}
		
		highlightInto(context, view.infoView, info, lowerQueries, true);
		layout.addView(view); 
		layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Matching ignores case only on the field side: the field is lowercased here, and the terms
	 * are expected to be lowercase already. Null terms give false, and empty terms are skipped so
	 * they cannot match every string.
	 */
	private static boolean matchesAnyTerm(String s, String[] lowerQueries){
		if(lowerQueries==null) return false;
		
		String lowerInfo = s.toLowerCase();
		for(String lowerQuery : lowerQueries){
			if(!TextUtils.isEmpty(lowerQuery) && lowerInfo.contains(lowerQuery)) return true;
		}
		return false;
	}
	
	/**
	 * Clearing and hiding happen before the null check, so a null person or an empty query leaves
	 * an empty, hidden layout.
	 */
	public static void showPersonMatches(Context context, ViewGroup layout, Person p, String query){
		layout.removeAllViews();
		layout.setVisibility(View.GONE);
		
		if(p == null) return;
		
		if(!TextUtils.isEmpty(query)){
			String lowerQueryTrimmed = query.trim().toLowerCase();
			String[] lowerQueries = TextUtils.split(lowerQueryTrimmed, "\\s+");
			appendPersonFields(context, layout, p, lowerQueries);
		}
	}

	
	/**
	 * Type 2 searches all person fields, and type 1 shows result.info, cast to String, as a
	 * telephone row. Any other type shows nothing.
	 */
	public static void showSearchResult(Context context, ViewGroup layout, PersonSearchResult result, String query){
		layout.removeAllViews();
		layout.setVisibility(View.GONE);
		
		if(result==null || result.person==null) return;
		
		if(!TextUtils.isEmpty(query)){
			String lowerQueryTrimmed = query.trim().toLowerCase();
			String[] lowerQueries = TextUtils.split(lowerQueryTrimmed, "\\s+");
			if(result.type==2){
				Person p = result.person;
				appendPersonFields(context, layout, p, lowerQueries);
			}
			else if(result.type==1){
				addField(context, R.string.tel, (String)result.info, lowerQueries, layout);
			}

		}
	}

	public static void highlightPersonName(Context context, TextView textView, Person p, String query){
		if(p==null) return;
		highlightNameOrKana(context, textView, p.getPersonName(), p.getPersonNameJP(), query);
	}
	
	public static void highlightText(Context context, TextView textView, String text, String query){
		highlightText(context, textView, text, query, true);
	}
	
	/**
	 * Empty text clears the view. Without a query the text is set as is, with no space
	 * normalization.
	 */
	public static void highlightText(Context context, TextView textView, String text, String query, boolean autoHead){
		if(TextUtils.isEmpty(text)){ textView.setText(""); return;}
		
		if(!TextUtils.isEmpty(query)){
			String lowerQueryTrimmed = query.trim().toLowerCase();
			String[] lowerQueries = TextUtils.split(lowerQueryTrimmed, "\\s+");
			highlightInto(context, textView, text, lowerQueries, autoHead);
		}else{
			textView.setText(text);
		}
	}
	
	private static void highlightInto(Context context, TextView textView, String rawContent, String[] lowerQueries, boolean autoHead){
		CharSequence styledCs = !TextUtils.isEmpty(rawContent)?"":"";
		if(!TextUtils.isEmpty(rawContent)){
			String modifiedTxt = StringUtils.normalizeSpaces(rawContent);
			if(lowerQueries!=null && lowerQueries.length>0){
				String lowerRawContent = modifiedTxt.toLowerCase();
				ArrayList<String> list = new ArrayList<String>();
				int headIndex = -1;
				// Only terms found in the text reach the highlighter. With autoHead on, headIndex
				// ends as the smallest first-occurrence position among those terms.
				for(String lowerQuery : lowerQueries){
					if(lowerRawContent.contains(lowerQuery)) {
						list.add(lowerQuery);
						if(autoHead){
							int index = lowerRawContent.indexOf(lowerQuery);
							if(index>=0 && (headIndex<0 || index<headIndex)) headIndex = index;
						}
					}
				}
				
				// start the text shortly before the first match
				if(autoHead && headIndex>15){
					// If the first match is at 40, the text kept starts at 25 after an ellipsis,
					// which puts the match 16 characters in. A match at 15 or earlier leaves the
					// text whole.
					modifiedTxt = "…"+modifiedTxt.substring(headIndex-15);
				}

				styledCs = SpanHighlighter.highlightKeywords(modifiedTxt, list, 
						context.getResources().getColor(R.color.main_fg));
			}
			else{
				styledCs = modifiedTxt;
			}
		}
		textView.setText(styledCs);
	}
	
	public static void highlightNameOrKana(Context context, TextView textView, String name, String kana, String query){
		highlightNameOrKana(context, textView, name, kana, query, true);
	}
	
	/**
	 * A match in the name itself wins. Otherwise, if the kana matches, each term's position in the
	 * kana is reused as the same position in the name, treating the two as aligned character by
	 * character. For example, name ABCD, kana wxyz and term xy select BC. Terms whose span would
	 * run past the end of the name are dropped.
	 */
	public static void highlightNameOrKana(Context context, TextView textView, String name, String kana, String query, boolean autoHead){
		if(TextUtils.isEmpty(name)){ textView.setText(""); return; }
		
		if(!TextUtils.isEmpty(query)){ 
			String lowerQueryTrimmed = query.trim().toLowerCase();
			String[] lowerQueries = TextUtils.split(lowerQueryTrimmed, "\\s+");

			if(lowerQueries!=null){
				if(matchesAnyTerm(name, lowerQueries)){
					highlightInto(context, textView, name, lowerQueries, autoHead);
					return;
				}
				else if(!TextUtils.isEmpty(kana) && matchesAnyTerm(kana, lowerQueries)){
					// highlight the name characters at the positions matched in the kana
					ArrayList<String> nameKeywords = new ArrayList<String>();
					for(String lowerQuery:lowerQueries){
						int index = kana.indexOf(lowerQuery);
						if(index>=0 && index+lowerQuery.length()<=name.length()){
							nameKeywords.add( name.substring(index, index+lowerQuery.length()) );
						}
					}
					// If no term maps inside the name, the array is empty and the name is shown
					// normalized without highlights.
					highlightInto(context, textView, name, nameKeywords.toArray(new String[0]), autoHead);
					return;
				}

			}
		}
		// Reached when the query is empty or when neither name nor kana matches; the plain name is
		// shown.
		textView.setText(name);
	}

}
